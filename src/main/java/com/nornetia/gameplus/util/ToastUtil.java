/*
 * Shows messages as toasts through one shared Toast, or shows long text in a dialog. Each
 * showMessage call starts a thread that posts to a main-looper Handler. Under the synObj lock, the
 * first call creates the Toast and later calls only update its text and duration and show it
 * again.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.newsdpmobile.SDPShowBox;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ToastUtil{

	
	/**
	 * The Handler is bound to the main looper, so the posted code runs on the UI thread whichever
	 * thread called showMessage.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();  

	public static void showMessage(final Context act, final String msg) {
		// A length of 0 is Toast.LENGTH_SHORT.
		showMessage(act, msg, 0);
	}
	public static void showMessage(final Context act, final int msg) {
		showMessage(act, msg,0);
	}
	
	public static void showMessage(final Context act, final String msg,final int len) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {
					
					WeakReference<Context> _act = new WeakReference<Context>(act);
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(msg);
								toast.setDuration(len);
							} else {
								// This check runs only when no Toast exists yet. Later calls reuse
								// the Toast built with the first context and skip this check.
								if(_act.get()==null){
									return;
								}
								toast = Toast.makeText(act, msg,len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}
	
	public static void showMessage(final Context act, final int msg,final int len) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(msg);
								toast.setDuration(len);
							} else {
								toast = Toast.makeText(act, msg,len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}
	public static void showAlertMessage(Activity act, String myMsg) {

		// myMsg must be non-null. Text under 10 chars becomes a toast; longer text opens a box
		// with one confirm button whose callback does nothing.
		if(myMsg.length()<10){
			showMessage(act, myMsg);
		}else{
			SDPShowBox.showUI(act,"", myMsg, "", "确定", new LoginCallback() {
				
				@Override
				public void callback(int code, String message, Map<String, String> map ){
				}
			},4);
			
		}
	}
}
