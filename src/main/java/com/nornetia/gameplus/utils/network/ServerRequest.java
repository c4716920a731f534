package com.nornetia.gameplus.utils.network;

import android.content.Context;

import com.nornetia.gameplus.utils.json.ObjectMapper;
import com.nornetia.gameplus.utils.log.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the server, run on an executor. A reply {code, message, data} with HTTP 200 comes
 * to onSuccess with its code; anything else (no connection, another HTTP status) to onFailure,
 * with the reply's fields if there is a JSON reply, else null.
 */
public abstract class ServerRequest implements Runnable {
	private static final String TAG = "ServerRequest";
	private final Context context;
	private final String method;
	final Map<String, String> headers;
	private final String url;
	private final String body;

	protected ServerRequest(Context context, String method, Map<String, String> headers, String url, String body) {
		this.context = context;
		this.method = method;
		this.headers = new HashMap<String, String>(headers);
		this.url = url;
		this.body = body;
	}

	@Override
	public void run() {
		Http.Reply reply = null;
		Map<String, String> map = null;
		try {
			reply = Http.exchange(context, method, url, headers, body);
			map = ObjectMapper.bindDataToMap(new String(reply.body, StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.error(TAG, url + ": " + e);
		}
		Integer code = null;
		if (reply != null && reply.status == 200 && map != null) {
			try {
				code = Integer.valueOf(map.get("code"));
			} catch (NumberFormatException e) {
				Log.error(TAG, url + ": no code in the reply");
			}
		}
		if (code != null) {
			onSuccess(code, map);
		} else {
			onFailure(map);
		}
	}

	protected abstract void onSuccess(int status, Map<?, ?> map);

	protected abstract void onFailure(Map<?, ?> map);
}
