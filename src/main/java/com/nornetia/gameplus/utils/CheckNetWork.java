/*
 * Reports network state in two ways. getNetworkType classifies the active network as none, Wi-Fi
 * or mobile, using the context stored in EnvUtil. isNetworkAvailable scans every network of the
 * given activity for a connected one.
 */
package com.nornetia.gameplus.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/***************************************
 * 类说明 网络状态检测
 *
 *  
 ***************************************/

public class CheckNetWork {
    /**
     * Disable Network Type
     */
    public static final int TYPE_NET_WORK_DISABLED = 0;

    /**
     * Mobile Network Type
     */
    public static final int TYPE_MOBILE = 1;

    /**
     * Wi-Fi Network Type
     */
    public static final int TYPE_WIFI = 2;

    /**
     * Get the network info
     *
     *            
     * @return
     */
    public static int getNetworkType() {
        int netType = TYPE_NET_WORK_DISABLED;
        try {
	        // Needs EnvUtil.setApplicationContext to have run first. A null context throws here,
	        // and the catch below then reports TYPE_MOBILE.
	        ConnectivityManager connectivityManager = (ConnectivityManager) EnvUtil.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        if(connectivityManager == null){
	            return netType;
	        }
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        // No active network, or one that is not available, gives TYPE_NET_WORK_DISABLED (0).
	        if (networkInfo == null || !networkInfo.isAvailable()) {
	            return netType;
	        }
	        int nType = networkInfo.getType();
	
	        // any available network other than Wi-Fi counts as mobile
	        if (nType == ConnectivityManager.TYPE_WIFI) {
	            netType = TYPE_WIFI;
	        }
	        else {
	            netType = TYPE_MOBILE;
	        }
	        return netType;
        } catch (Exception e) {
            // on failure the network is treated as available
			return TYPE_MOBILE;    
        }

    }
    
    
    /** 
     * 网络是否可用
     * 
     * @param context 
     * @return true:可用 false:不可用 
     */  
    public boolean isNetworkAvailable(Activity context) {  
        // Unlike getNetworkType, this is an instance method and uses the caller's context. It
        // returns true as soon as any network is CONNECTED, whether or not that network is the
        // active one.
        ConnectivityManager cm = (ConnectivityManager)  
            context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cm != null) {  
            // A null manager or a null array falls through to false.
            NetworkInfo[] info = cm.getAllNetworkInfo();  
            if (info != null) {  
                for (int i = 0; i < info.length; i++) {  
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                        return true;  
                    }
                }  
            }
        }  
  
        return false;  
    }  
}
