/*
 * Receives the final result code and message of an order status check.
 */
package com.nornetia.gameplus.pay;

interface CheckPayOrderStatusCallback {
	void callback(int resultCode, String message);
}
