/*
 * Reports a login result as code, message and a string map.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

public interface LoginCallback {
	void callback(int code, String message, Map<String, String> data);
}
