/*
 * Reports a server reply as code, message and an untyped data map.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

public interface HttpCallback {
	void callback(int code, String message, Map<?, ?> data);
}
