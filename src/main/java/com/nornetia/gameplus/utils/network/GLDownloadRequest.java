/*
 * Fetches the URL with Http.exchange, tagged with the file so that Http.cancel(file) stops it,
 * saves a 200 body into the file and then calls a hook.
 */
package com.nornetia.gameplus.utils.network;

import com.nornetia.gameplus.utils.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Downloads a URL into a file; onSuccess with HTTP 200, else onFailure with the HTTP status (-1
 * when there was no answer).
 */
public abstract class GLDownloadRequest implements Runnable {
	private final String url;
	private final File file;

	public GLDownloadRequest(String url, File file) {
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		// This stays -1 when exchange throws before any status is read.
		int status = -1;
		try {
			Http.Reply reply = Http.exchange(file, "GET", url, null, null);
			status = reply.status;
			// Any other status leaves the file untouched.
			if (status == 200) {
				OutputStream out = new FileOutputStream(file);
				out.write(reply.body);
				out.close();
			}
		} catch (IOException e) {
			Log.error("GLDownloadRequest", url + ": " + e);
			// A 200 whose file write fails also ends here, so onFailure gets -1 and never 200.
			status = -1;
		}
		// Both hooks always receive a null map.
		if (status == 200) {
			onSuccess(status, null);
		} else {
			onFailure(status, null);
		}
	}

	protected abstract void onSuccess(int status, Map<?, ?> map);

	protected abstract void onFailure(int status, Map<?, ?> map);
}
