/*
 * Starts PayActivity for an order and turns the way the page closes into a result for the game's
 * PayCallback. goPayActivity installs PayActivity.event before starting the activity. When the
 * page exits, the listener either reports cancellation or failure at once or, if the page supplied
 * an order id, runs CheckPayOrderStatusThread on GLRequestExecutor. It then maps the polling
 * outcome to the final code.
 */
package com.nornetia.gameplus.pay;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.utils.GLRequestExecutor;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class PayImpl {
	private static final String TAG = "PayImpl";

	private static void checkOrderStatus(final Activity activity,
			String orderId,
			boolean isPortrait,
			final CheckPayOrderStatusCallback callback) {
		// Assembly.isPortrait is global state that CheckPayOrderStatusDialog reads when it is
		// built, so it is set before the task starts.
		Assembly.isPortrait = isPortrait;
		CheckPayOrderStatusThread task = new CheckPayOrderStatusThread(
				activity, orderId, new CheckPayOrderStatusCallback() {
					@Override
					public void callback(int resultCode, String message) {
						callback.callback(resultCode, message);
					}
				});

		GLRequestExecutor.doAsync(task);
	}

	public static void goPayActivity(final Activity _context,
			final String _userId, final String _orderid,
			final String _areaId,
			final String _productId, final String _extend,
			final PayCallback _callback, final OrderModel orderModel) {

		PayActivity.event = new PayActivity.ExitPayActivityEvent() {
			@Override
			public void onEvent(int payResultCode, String orderId) {
				// The map carries the values passed to goPayActivity, so its order id is _orderid,
				// not the one the page reported.
				final Map retMap = new HashMap();
				retMap.put("orderid", _orderid);
				retMap.put("areaid", _areaId);
				retMap.put("productid", _productId);
				retMap.put("extend", _extend);
				retMap.put("userid", _userId);

				// Page code -1 means cancel, and a missing page order id means failure. Anything
				// else is resolved by polling the server.
				if (payResultCode == -1) {
					if (_callback != null) {
						_callback
								.callback(
										Integer.valueOf("-10869609"),
										ErrorCodeUtil
												.getMessageByErrorCode(
														"-10869609",
														"取消支付"), retMap);
					}
				} else if (StringUtils.isNull(orderId)) {
					if (_callback != null) {
						_callback
								.callback(
										Integer.valueOf("-10869604"),
										ErrorCodeUtil.getMessageByErrorCode(
												"-10869604",
												"支付失败，请稍后再试"), retMap);
					}
				} else {
					// Polling uses _context, the caller's activity, for its dialog and UI-thread
					// callbacks, because PayActivity finishes as soon as this listener returns.
					checkOrderStatus(_context, orderId, Assembly.isPortrait,
							new CheckPayOrderStatusCallback() {
								@Override
								public void callback(
										final int callbackCode,
										String callbackMsg) {
									if (_callback != null) {
										// Success gets the separate code -10869638 when the order
										// carried a codeKey, otherwise 0. Every non-zero poll
										// result, including -1 from giving up, maps to -10869604.
										if (callbackCode == 0) {
											if (StringUtils.isNotEmpty(orderModel
													.getCodeKey())) {
												_callback.callback(Integer
														.valueOf("-10869638"),
														"扫码支付成功。", retMap);
											} else {
												_callback.callback(Integer
														.valueOf("0"), "支付成功。",
														retMap);
											}
										} else if (callbackCode == -1) {
											Log.debug(TAG,
													"玩家放弃等待...........");
											_callback.callback(Integer
													.valueOf("-10869604"),
													ErrorCodeUtil
															.getMessageByErrorCode(
																	"-10869604",
																	"支付失败，请稍后再试"),
													retMap);
										} else {
											_callback.callback(Integer
													.valueOf("-10869604"),
													ErrorCodeUtil
															.getMessageByErrorCode(
																	"-10869604",
																	"支付失败，请稍后再试"),
													retMap);
										}
									}
								}
							});
				}
			}
		};

		Intent intent = new Intent(_context, PayActivity.class);
		intent.putExtra("orderData", orderModel);

		_context.startActivity(intent);
	}
}
