/*
 * A login waiting dialog that loops a 20-frame loading animation and reports codes to a
 * LoginCallback: one code when the cancel button is tapped, another when the wait time read from
 * GamePlus runs out. show() starts two daemon Timers. Their tasks only post messages to mHandler
 * on the main looper, so all view and callback work runs on the UI thread. hide() and dismiss()
 * cancel both timers and set them to null, so a later show() creates fresh ones. The back key and
 * touches outside the dialog do not close it.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WaitingDialog extends Dialog implements View.OnClickListener{

	private Context _ctx;
	
	private ImageView _loading_flash;
	private Timer _loading_timer;
	private Timer _close_timer;
	
	/**
	 * Message codes handled by mHandler: CLOSE_TIMER marks the timeout and LOADING_FLASH advances
	 * one animation frame.
	 */
	private final int CLOSE_TIMER = 30;
	private final int LOADING_FLASH = 20;
	
	private LoginCallback _callback;
	/**
	 * The animation frame index cycles from DEFAULT_MIN to DEFAULT_MAX, so drawables ico_loading_1
	 * to ico_loading_20 must exist.
	 */
	private final int  DEFAULT_INDEX = 1;
	private final int  DEFAULT_MIN = 1;
	private final int DEFAULT_MAX = 20;
	private int _playIndex = DEFAULT_INDEX;
	/**
	 * Milliseconds between frames, so a full 20-frame cycle takes about 2 seconds.
	 */
	private int TIMER_PERIOD = 100;
	/**
	 * Default timeout in milliseconds. initView replaces it with GamePlus.getLoadWaitTime() before
	 * show() schedules the close timer.
	 */
	private int CLOSE_TIMER_PERIOD = 150 * 1000;
	
	private TextView cancelBtn;
	
	/**
	 * The callback may be null; both report paths check it before calling.
	 */
	public WaitingDialog(Context context, LoginCallback callback) {
		super(context);
		_ctx = context;
		_callback = callback;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(_ctx, "gl_login_waiting_dlg"));
		initView();            
    }
	
	private void initView() {
		_loading_flash = (ImageView) findViewById(ResourceUtil.getId(_ctx, "loadingimg"));
		
		cancelBtn = (TextView) findViewById(ResourceUtil.getId(_ctx, "btn_cancel"));
		// The null check lets layouts without a cancel button still open.
		if (cancelBtn != null) cancelBtn.setOnClickListener(this);
		
		// Runs from onCreate, which Dialog triggers inside the first super.show(), so the close
		// timer scheduled after that call uses this value.
		CLOSE_TIMER_PERIOD = GamePlus.getLoadWaitTime();
		System.out.println("initView close period=" + CLOSE_TIMER_PERIOD);
		
		// swallow the back key so the dialog cannot be dismissed by it
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				System.out.println("setOnKeyListener onKey keyCode" + keyCode);
				if(keyCode == KeyEvent.KEYCODE_BACK){ 
					return true; 
			     }else{ 
			      return false; 
			    }
			}
		});
		
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Matches the view by looking up the resource id again, not by holding a constant.
		if (id == ResourceUtil.getId(_ctx, "btn_cancel")) {
			if (_callback != null) {
				// Reports the cancel code with an empty map. This method does not hide or dismiss
				// the dialog.
				_callback.callback(Integer.valueOf("-10869629"), ErrorCodeUtil.getMessageByErrorCode("-10869629", ""), new HashMap<String, String>());
			}
		}
		
	}
	
	/**
	 * Builds and shows the dialog on the activity's UI thread and returns before it appears. The
	 * caller gets no reference to the dialog.
	 */
	public static void showUI(Activity act, final LoginCallback callback) {
		final Activity _act = act;
		_act.runOnUiThread(new Runnable() {
			public void run() {
				WaitingDialog showbox = new WaitingDialog(_act, callback);
				showbox.show();
			}
		});
		
	}
	
	@Override
	public void show() {
		System.out.println("WaitingDialog show");
		// super.show() has to come first, because on first display it runs onCreate, which sets
		// the close period read below.
		super.show();
		if (_loading_timer == null) {
			// A daemon timer. hide and dismiss cancel and null it, because a cancelled Timer
			// cannot schedule again.
			_loading_timer = new Timer(true);
		}
		
		// The first tick comes after 100 ms, then one every 100 ms, which gives ten frame changes
		// per second.
		_loading_timer.schedule(new TimerTask(){
			@Override
			public void run() {
				Message message = new Message();   
	            message.what = LOADING_FLASH;   
	            mHandler.sendMessage(message);
			}
		}, TIMER_PERIOD, TIMER_PERIOD);
		
		if (_close_timer == null) {
			_close_timer = new Timer(true);
		}
		// One-shot task: it posts CLOSE_TIMER once after CLOSE_TIMER_PERIOD milliseconds.
		_close_timer.schedule(new TimerTask(){
			@Override
			public void run() {
				System.out.println("_close_timer run");
				Message message = new Message();   
	            message.what = CLOSE_TIMER;   
	            mHandler.sendMessage(message);
			}
		}, CLOSE_TIMER_PERIOD);
		
	}
	
	@Override
	public void hide() {
		System.out.println("WaitingDialog hide");
		super.hide();
		
		// Cancelling stops the timer threads so that no message arrives after the dialog is
		// hidden.
		if (_loading_timer != null) {
			_loading_timer.cancel();
			_loading_timer = null;
		}
		
		if (_close_timer != null) {
			_close_timer.cancel();
			_close_timer = null;
		}
		
	}

	@Override
	public void dismiss() {
		System.out.println("WaitingDialog dismiss");
		// The timers are cancelled before super.dismiss() so that no tick is posted for a
		// dismissed window.
		if (_loading_timer != null) {
			_loading_timer.cancel();
			_loading_timer = null;
		}
		if (_close_timer != null) {
			_close_timer.cancel();
			_close_timer = null;
		}
		super.dismiss();
	}
	
	/**
	 * The Handler is bound to the main looper, so messages sent from Timer threads are handled on
	 * the UI thread.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {      
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){
        		case LOADING_FLASH:
        			try{
            			// Trace: _playIndex starts at 1, so the first tick shows frame 2. After
            			// frame 20 it becomes 21, fails the range check and resets to 1. The order
            			// is 2..20, 1, 2, and so on.
            			_playIndex ++;
            			if (_playIndex > DEFAULT_MAX || _playIndex < DEFAULT_MIN) {
            				_playIndex = DEFAULT_MIN;
            			}
            			String name = "ico_loading_" + _playIndex;
            			int resId = ResourceUtil.getDrawableId(_ctx, name);
            			_loading_flash.setBackgroundResource(resId);
            		}
        			catch(Exception e){
        				e.printStackTrace();
        			}
        			break;
        		case CLOSE_TIMER:
        			// Reports the timeout code with an empty map. The loading animation keeps
        			// running and the dialog stays showing.
        			if (_callback != null) {
	        			_callback.callback(Integer
								.valueOf("-10869630"),
								ErrorCodeUtil.getMessageByErrorCode(
										"-10869630", ""),
								new HashMap<String, String>());
        			}
        			// The close task is one-shot, so cancelling here ends its timer thread.
        			// Setting it to null lets a later show() create a new one.
        			if (_close_timer != null) {
        				_close_timer.cancel();
        				_close_timer = null;
        			}
        			break;
        	}
        }
	};
}
