package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.utils.EncoderUtil;
import com.nornetia.gameplus.utils.log.Log;
import com.nornetia.gameplus.utils.network.ServerRequest;

import org.apache.http.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request of the older SDK: form parameters ("k=v&.." with URL-encoded values) in the body of a
 * "post", in the query of a "get". A reply {code, message, data} comes to onSuccess(Map) whatever
 * its code; a failure is only logged.
 */
public class GLRequest extends ServerRequest {

	public GLRequest(String url) {
		this(url, "get", null);
	}

	public GLRequest(String url, String method, List<NameValuePair> params) {
		super(null, "post".equalsIgnoreCase(method) ? "POST" : "GET", new HashMap<String, String>(),
				"post".equalsIgnoreCase(method) || params == null ? url : url + "?" + form(params),
				"post".equalsIgnoreCase(method) ? form(params) : null);
	}

	private static String form(List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				form.append(form.length() == 0 ? "" : "&").append(pair.getName()).append("=")
						.append(EncoderUtil.encode(pair.getValue()));
			}
		}
		return form.toString();
	}

	@Override
	protected void onSuccess(int status, Map<?, ?> map) {
		onSuccess(map);
	}

	protected void onSuccess(Map<?, ?> map) {
	}

	@Override
	protected void onFailure(Map<?, ?> map) {
		Log.error("GLRequest", "request failed: " + map);
	}
}
