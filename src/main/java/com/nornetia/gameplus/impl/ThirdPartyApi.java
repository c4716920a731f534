/*
 * Starts the push notification service in one of two ways. init(Context) starts a service by its
 * intent action, limited to the app's own package. init(Context, String) passes the context, cast
 * to Activity, to the push SDK's start call. Each method catches its own failures and only prints
 * the stack trace.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvatro.sdgpushnotificationservice.GPushInterfaceExtend;
import com.nornetia.gameplus.utils.log.Log;

public class ThirdPartyApi {
	private static final String TAG = "ThirdPartyApi";
    
	
    public static void init(Context c){
    	Log.debug(TAG, "init");
    	try {
    		Log.debug(TAG, "init startService");
 
    	   	// The service is started by its action within this package; any Throwable, including
    	   	// a missing service, is caught below.
    	   	c.startService(new Intent("com.belvatro.sdgpushnotificationservice.ISDGPushService").setPackage(c.getPackageName()));
      } catch (Throwable e) {
           e.printStackTrace();
       }
    }
    
    
    /**
     * The context must be an Activity, or the cast throws ClassCastException, which the catch
     * below prints and swallows.
     */
    public static void init(Context c, String appId){
    	try {
    		Log.debug(TAG, "init startGPushService");
         GPushInterfaceExtend.startGPushService((Activity)c);
      } catch (Exception e) {
              e.printStackTrace();
      }
    }
    
    
}
