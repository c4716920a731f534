/*
 * Full-screen dialog shown by CheckPayOrderStatusThread while it polls an order's status. A click
 * on its close or return-game button, or the back key, reports a failure code through the owner
 * thread's doCallback. That call dismisses the dialog and ends the polling. An inner
 * CountDownTimer keeps the return-game button unclickable for the first ten seconds and shows the
 * seconds left on it.
 */
package com.nornetia.gameplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.utils.ResourceFinder;

class CheckPayOrderStatusDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity = null;
	private TextView mCloseBtn;
	private CheckPayOrderStatusThread mOwnerThread = null;
	private int initLayoutId = 0;

	public CheckPayOrderStatusDialog(Activity activity,
			CheckPayOrderStatusThread ownerThread) {
		super(activity, ResourceFinder.getStyleId(activity,
				"gl_dialog_full_screen"));
		this.mActivity = activity;
		this.mOwnerThread = ownerThread;
		setOwnerActivity(activity);

		// Assembly.isPortrait is read once, at construction, so the layout follows the flag as it
		// stands then; PayImpl.checkOrderStatus sets it just before the thread that builds this
		// dialog starts.
		if (Assembly.isPortrait) {
			this.initLayoutId = ResourceFinder.getLayoutId(activity,
					"gl_pt_pay_check_order_status_portrait");
		} else {
			this.initLayoutId = ResourceFinder.getLayoutId(activity,
					"gl_pt_pay_check_order_status");
		}

		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		// With only a default branch, every view using this listener ends the check the same way.
		// It calls doCallback with the failure code, and doCallback ignores the call if a result
		// was already delivered.
		switch (view.getId()) {
		default:
			this.mOwnerThread.doCallback(
					Integer.parseInt("-10869604"), "支付失败，请稍后再试.");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.initLayoutId);

		this.mCloseBtn = ((TextView) findViewById(ResourceFinder.getId(
				this.mActivity, "order_close")));
		this.mCloseBtn.setOnClickListener(this);

		Button mReturnGameBtn = (Button) findViewById(ResourceFinder.getId(
				this.mActivity, "gl_pay_check_order_status_return_game_btn_id"));
		mReturnGameBtn.setOnClickListener(this);

		// 返回按钮在10秒倒计时内不可点击
		CountDown c = new CountDown(mReturnGameBtn, 10000L, 1000L);
		// Ticks every second. setOnClickListener above makes the button clickable, so it is the
		// ticks that disable it until onFinish.
		c.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and reported as a failure rather than just closing the dialog, so the
		// waiting thread's callback is still delivered and its loop stops.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.mOwnerThread.doCallback(
					Integer.parseInt("-10869604"), "支付失败，请稍后再试.");

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	class CountDown extends CountDownTimer {
		private Button mButton;

		public CountDown(Button button, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.mButton = button;
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			this.mButton.setText("返回游戏");
			this.mButton.setClickable(true);
			this.mButton.setBackgroundResource(ResourceFinder.getColorId(
					CheckPayOrderStatusDialog.this.mActivity, "btn_red_bg"));
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			this.mButton.setClickable(false);
			this.mButton.setBackgroundResource(ResourceFinder.getColorId(
					CheckPayOrderStatusDialog.this.mActivity,
					"btn_grey_disable"));
			// Integer division truncates: with 9,400 ms left the label reads 返回游戏(9).
			this.mButton.setText("返回游戏" + "(" + millisUntilFinished / 1000L
					+ ")");
		}
	}
}
