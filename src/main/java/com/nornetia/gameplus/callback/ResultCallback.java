/*
 * Reports an operation's result as code, message and a string map.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

public interface ResultCallback {
	void callback(int code, String message, Map<String, String> data);
}
