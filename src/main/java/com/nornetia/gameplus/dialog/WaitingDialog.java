/*
 * Keeps one process-wide waiting dialog for all callers, together with a count of outstanding show
 * requests. showUI and hideUI both post their work to the main thread, so the count and the
 * instance are changed only there. Each show raises the count and shows the dialog if it is
 * hidden. Each hide lowers the count, and once it reaches zero or below, the dialog is dismissed
 * and the instance dropped. While shown, the dialog swallows the back key and outside touches, and
 * its frame animation starts 300 ms after show.
 */
package com.nornetia.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.log.Log;

import java.util.Timer;
import java.util.TimerTask;

public class WaitingDialog extends Dialog
{
	private static String TAG = WaitingDialog.class.getSimpleName();
	private Context	ctx;
	private ImageView loadingIv;
	private AnimationDrawable animationDrawable;
	private Timer _loading_timer = null;
	private int TIMER_PERIOD = 300;
	private static volatile WaitingDialog instance = null;
	/**
	 * Number of showUI calls not yet matched by hideUI; it is only changed inside runnables posted
	 * to the main looper.
	 */
	private static volatile int count = 0;
	public WaitingDialog(Context context, int theme)
	{
		super(context, theme);
		ctx = context;
	}

	public static void hideUI(final Context context) {
		Log.debug(TAG,"WaitingDialog hideUI");
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				count--;
				// Dismisses only when no show is outstanding, so nested callers keep the dialog up
				// until the last hide.
				if(count <= 0 && instance != null){
					instance.dismiss();
					// Dropped, so the next show builds one on its caller's window and this
					// screen can be freed.
					instance = null;
					Log.debug(TAG,"hide null");
				}
			}
		});
	}

	private void initView() {
		loadingIv = (ImageView) findViewById(ResourceFinder.getId(ctx, "iv_wait_loading"));
		// The drawable of iv_wait_loading must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable)loadingIv.getDrawable();

		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.debug(TAG, "setOnKeyListener onKey keyCode"+keyCode);
				//屏蔽返回键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		this.setCanceledOnTouchOutside(false);
	}

	public static void showUI(final Context context, final int themeId) {
		Log.debug(TAG, "WaitingDialog showUI");
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				count++;
				if(instance == null){
					// Created with the caller's context and theme. Later contexts and themes are
					// ignored until the last hide drops this instance.
					instance = new WaitingDialog(context,themeId);
				}
				// A show while the dialog is already visible only raises the count.
				if(!instance.isShowing()){
					instance.show();
					Log.debug(TAG,"showui new WaitingDialog");
				}
			}
		});
	}

	@Override
	public void dismiss() {
		Log.debug(TAG, "WaitingDialog hide");
		// Cancelling the timer discards a start task that has not run yet, and show builds a new
		// timer next time.
		if (_loading_timer != null) {
			_loading_timer.cancel();
			_loading_timer = null;
		}
		if(animationDrawable != null) {
			animationDrawable.stop();
		}

		super.dismiss();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// set content
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// onCreate runs on the first show, so animationDrawable is set before the delayed start
		// task checks it.
		setContentView(ResourceFinder.getLayoutId(ctx, "gl_login_waiting_dlg"));
		initView();
	}

	@Override
	public void show() {
		Log.debug(TAG, "WaitingDialog show");
		super.show();
		//延迟300ms后开始执行动画
		if (_loading_timer == null) {
			// A daemon timer thread, so a pending task doesn't keep the process alive.
			_loading_timer = new Timer(true);
		}
		// 300 ms after show the timer thread hands the animation start to the main thread, where
		// dismiss stops it; a dialog dismissed by then is not started.
		_loading_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (animationDrawable != null && isShowing()) {
							animationDrawable.start();
						}
					}
				});
			}
		}, TIMER_PERIOD);
	}
}
