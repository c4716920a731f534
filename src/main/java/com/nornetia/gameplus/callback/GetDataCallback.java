/*
 * Reports a result as code, message and an unparsed data string.
 */
package com.nornetia.gameplus.callback;

public interface GetDataCallback {
	void callback(int code, String message, String data);
}
