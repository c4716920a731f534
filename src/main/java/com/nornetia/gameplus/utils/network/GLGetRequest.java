/*
 * A GET ServerRequest with a null body, so Http.exchange sends no Content-Type and writes no
 * output.
 */
package com.nornetia.gameplus.utils.network;

import android.content.Context;

import java.util.Map;

public abstract class GLGetRequest extends ServerRequest {

	public GLGetRequest(Context context, Map<String, String> headers, String url) {
		super(context, "GET", headers, url, null);
	}
}
