/*
 * Watchdog that runs once a minute. On each ACTION_TIME_TICK broadcast it scans the running
 * services for GPushService. If that service is absent, it starts it again through its action
 * string, aimed at the package returned by GPushInterface.getPushServicePackageName.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPushTimeTickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(context != null && intent != null)
		{
			if(intent.getAction().equals(Intent.ACTION_TIME_TICK))
			{
				boolean bPushServiceIsRunning = false;
				ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				// Integer.MAX_VALUE asks for all running services; a match is found by the
				// service's full class name.
				for(ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE))
				{
					if(GPushService.class.getName().equals(info.service.getClassName()))
					{
						bPushServiceIsRunning = true;
						break;
					}
				}
				
				if(bPushServiceIsRunning == false)
				{
					GPushBaseUtility.doPushServiceLogger("push service is killed, start it.");
					Intent intentService = new Intent("com.belvatro.sdgpushnotificationservice.ISDGPushService");
					intentService.setPackage(GPushInterface.getPushServicePackageName(context));
					context.startService(intentService);
				}
			}
		}

	}

}
