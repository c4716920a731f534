/*
 * Base for per-platform share engines where every hook does nothing and isInstall reports true, so
 * subclasses override only what they need; GShareInterface calls onCreate right before share.
 */
package com.nornetia.gshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareBaseMedia;

abstract public class GShareBaseEngine 
{
	public boolean isInstall()
	{
		return true;
	}
	
	public void share(Activity activity, GShareBaseMedia media, GShareListener listener)
	{
		
	}

	public void onCreate(Context context,
			GSharePlatformConfig.GSharePlatform platform) 
	{
		
	}
	
	public void onActivityResult(int nRequestCode, int nResultCode, Intent resultIntent)
	{
		
	} 

}
