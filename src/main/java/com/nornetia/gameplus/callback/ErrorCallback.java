/*
 * Reports a failure as a numeric code and its message text.
 */
package com.nornetia.gameplus.callback;

public interface ErrorCallback {
	void callback(int code, String message);
}
