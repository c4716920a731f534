package com.nornetia.gameplus.utils.network;

import android.content.Context;

import com.nornetia.gameplus.utils.StringUtils;

import java.util.Map;

/**
 * A POST of a text body; a non-empty sign travels in the header X-SIGN.
 */
public abstract class GLPostRequest extends ServerRequest {

	public GLPostRequest(Context context, Map<String, String> headers, String url, String body, String sign) {
		super(context, "POST", headers, url, body == null ? "" : body);
		if (!StringUtils.isEmpty(sign)) {
			this.headers.put("X-SIGN", sign);
		}
	}
}
