package com.nornetia.gameplus.network.sdp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nornetia.gameplus.utils.log.Log;
import com.nornetia.gameplus.utils.network.GLDownloadRequest;

import java.io.File;
import java.util.Map;

/**
 * Downloads an image into the bean's save path (its folder is made if missing), then calls
 * downloadSuccess on the UI thread; a failed download is only logged. The fields are for
 * subclasses that show the image.
 */
public class DownloadImageFileThread implements Runnable {
	private static final String TAG = "DownloadImageFileThread";

	public Context context;
	public String savePath;
	public ImageView iv;
	private final DownloadBean bean;

	public DownloadImageFileThread(DownloadBean bean, Context context) {
		this.bean = bean;
		this.context = context;
		this.savePath = bean.savePath;
	}

	@Override
	public void run() {
		File file = new File(bean.savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		new GLDownloadRequest(bean.url, file) {
			@Override
			protected void onSuccess(int status, Map<?, ?> map) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						downloadSuccess();
					}
				});
			}

			@Override
			protected void onFailure(int status, Map<?, ?> map) {
				Log.error(TAG, "download failed, status " + status + ": " + bean.url);
			}
		}.run();
	}

	public void downloadSuccess() {
		Log.debug(TAG, "downloaded " + bean.url);
	}
}
