package com.nornetia.gameplus.utils.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The HTTP exchange under the GL*Request classes. Wire format of the server: a POST body is sent
 * as plain text, the sign of a secure call in the header X-SIGN; a reply is a JSON object
 * {code, message, data}. An HTTP status other than 200 (a session the server no longer knows is
 * answered 401 with code 18) makes the request fail, with the reply's JSON if it has one.
 */
public class Http {
	private static int connectTimeout = 15000;
	private static int readTimeout = 15000;
	/** Requests under way, with the tag (their context) that cancel names. */
	private static final Map<HttpURLConnection, Object> running = new IdentityHashMap<HttpURLConnection, Object>();

	static class Reply {
		int status;
		byte[] body;
	}

	public static void setTimeout(int connect, int read) {
		connectTimeout = connect;
		readTimeout = read;
	}

	/** Breaks off the requests under way of this tag; they fail. */
	public static void cancel(Object tag) {
		synchronized (running) {
			for (Map.Entry<HttpURLConnection, Object> entry : running.entrySet()) {
				if (entry.getValue() == tag) {
					entry.getKey().disconnect();
				}
			}
		}
	}

	static Reply exchange(Object tag, String method, String url, Map<?, ?> headers, String body)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		synchronized (running) {
			running.put(conn, tag);
		}
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<?, ?> header : headers.entrySet()) {
					if (header.getValue() != null) {
						conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
					}
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			Reply reply = new Reply();
			reply.status = conn.getResponseCode();
			InputStream in = reply.status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			reply.body = bytes.toByteArray();
			return reply;
		} finally {
			synchronized (running) {
				running.remove(conn);
			}
			conn.disconnect();
		}
	}
}
