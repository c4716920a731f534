/*
 * Polls the server for one order's payment status on a background thread and reports the outcome
 * through a single callback. run shows CheckPayOrderStatusDialog via the UI thread, then repeats
 * ServerApi.checkPayResult with a pause between passes. It stops once mCallback is cleared or the
 * thread is interrupted. Every outcome, from a server reply or from the dialog, goes through
 * doCallback. On the UI thread doCallback dismisses the dialog, calls the callback and nulls it,
 * and the cleared field is the loop's stop signal.
 */
package com.nornetia.gameplus.pay;

import android.app.Activity;

import com.nornetia.gameplus.callback.HttpDefaultCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.ServerApi;
import com.nornetia.gameplus.impl.object.CheckPayResultResponse;
import com.nornetia.gameplus.utils.log.Log;

class CheckPayOrderStatusThread implements Runnable {
	private static final String TAG = "CheckPayOrderStatusThread";
	/**
	 * Apart from the constructor, this is read and written only inside runOnUiThread runnables, so
	 * no lock guards it.
	 */
	private boolean dialogIsOpen;
	private CheckPayOrderStatusDialog dialog = null;
	private Activity mActivity = null;
	/**
	 * Volatile because it is cleared on the UI thread but read by the polling loop on the executor
	 * thread. Null means the result has been delivered.
	 */
	private volatile CheckPayOrderStatusCallback mCallback = null;
	private String mOrderId = null;

	public CheckPayOrderStatusThread(Activity activity, String orderId,
			CheckPayOrderStatusCallback callback) {
		this.dialogIsOpen = false;
		this.mActivity = activity;
		this.mCallback = callback;
		this.mOrderId = orderId;
	}

	private final String getPayResultUrl(String orderId) {
		return Config.DOMAIN + "/v1/gchannel/pay/orderstatus?orderid="
				+ orderId;
	}

	private void openCheckPayOrderStatusDialog() {
		this.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!CheckPayOrderStatusThread.this.dialogIsOpen) {
					CheckPayOrderStatusThread.this.dialogIsOpen = true;
					CheckPayOrderStatusThread.this.dialog = new CheckPayOrderStatusDialog(
							CheckPayOrderStatusThread.this.mActivity,
							CheckPayOrderStatusThread.this);
					CheckPayOrderStatusThread.this.dialog.show();
				}
			}
		});
	}

	void doCallback(final int resultCode, final String message) {
		// Without an activity, the callback runs on the calling thread and no dialog is dismissed.
		if (this.mActivity != null) {
			this.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The null check makes delivery one-shot on the UI thread: a poll reply that
					// arrives after the dialog was closed is dropped.
					if (CheckPayOrderStatusThread.this.mCallback != null) {
						if (CheckPayOrderStatusThread.this.dialogIsOpen) {
							CheckPayOrderStatusThread.this.dialogIsOpen = false;
							CheckPayOrderStatusThread.this.dialog.dismiss();
						}
						CheckPayOrderStatusThread.this.mCallback.callback(
								resultCode, message);
						CheckPayOrderStatusThread.this.mCallback = null;
					}
				}
			});
		} else if (this.mCallback != null) {
			this.mCallback.callback(resultCode, message);
			this.mCallback = null;
		}
	}

	@Override
	public void run() {
		int interval = 2000; // 2秒
		openCheckPayOrderStatusDialog();
		while (this.mCallback != null) {

			ServerApi.checkPayResult(this, this.mActivity, this.mOrderId,
					new HttpDefaultCallback<CheckPayResultResponse>() {
						public void callback(int status, String message,
								CheckPayResultResponse response) {
							if (status == 0) {
								if (response != null) {
									// Status 1 ends with code 0, and -1 ends with code -1. Any
									// other value also ends polling with code -1 and the server's
									// message. A status-0 reply with a null response leaves the
									// loop polling.
									int payStatus = response.getStatus();
									if (1 == payStatus) {
										CheckPayOrderStatusThread.this
												.doCallback(
														0,
														"支付成功。");
									} else if (-1 == payStatus) {
										CheckPayOrderStatusThread.this
												.doCallback(
														-1,
														"用户放弃等待。");
									} else {
										CheckPayOrderStatusThread.this
												.doCallback(
														-1,
														response.getMessage());
									}
								}
							} else {
								// A non-zero request status is passed on unchanged as the result
								// code, which ends polling.
								Log.debug("CheckPayOrderStatusThread", message);

								CheckPayOrderStatusThread.this.doCallback(
										status, message);
							}
						}

					});

			try {
				Thread.sleep(interval);

				// The first pause is 2 s and every later one 5 s: sleep 2000, raise interval to
				// 5000, then sleep 5000 on each further pass.
				if (interval < 5000) {
					interval = 5000; // 5秒
				}
			} catch (InterruptedException e) {
				// Interruption stops polling without invoking the callback.
				break;
			}
		}

		return;
	}

}
