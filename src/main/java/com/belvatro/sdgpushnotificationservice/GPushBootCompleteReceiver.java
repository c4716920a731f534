/*
 * On the boot-completed broadcast, collects the host app's package name, launcher class, "app_id"
 * string resource and version name, and starts the push service with them as extras. The service
 * Intent is tied to the package that GPushInterface.getPushServicePackageName reports.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class GPushBootCompleteReceiver extends BroadcastReceiver {
	private static final String BOOT_COMPLETE_ACTION = "android.intent.action.BOOT_COMPLETED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == context || null == intent) {
			return;
		}
		
		// Logged for every broadcast received, before the action is checked.
		GPushBaseUtility.doPushServiceLogger("boot complete, start push service.");
		
		String action = intent.getAction();

		if (action.equals(BOOT_COMPLETE_ACTION)) { // 开机广播接收
			Intent serviceIntent = new Intent(
					"com.belvatro.sdgpushnotificationservice.ISDGPushService");
			
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntent = packageManager
					.getLaunchIntentForPackage(context.getPackageName());
			// An app without a launcher activity sends no class name; the service still starts.
			String strClassName = (launchIntent != null) ? launchIntent.getComponent().getClassName() : null;

			// 上报上下文信息到PushService
			String strAppVersion = GPushBaseUtility.getAppVersion(context);
			String strAppID = "";
			// Looks up the "app_id" string resource by name at runtime; 0 means no such resource,
			// leaving strAppID empty.
			int resID = context.getResources().getIdentifier("app_id",
					"string", context.getPackageName());
			if (0 != resID) {
				strAppID = context.getResources().getString(resID);
			}

			GPushBaseUtility.doPushServiceLogger("in boot receiver, context info is: the package name is: "
							+ context.getPackageName()
							+ " the class name is: "
							+ strClassName
							+ " the app id is: "
							+ strAppID
							+ " the app version is: "
							+ strAppVersion);
			
			serviceIntent.putExtra("packagename", context.getPackageName());
			// classname carries null when the app has no launch intent, as handled above.
			serviceIntent.putExtra("classname", strClassName);
			serviceIntent.putExtra("appid", strAppID);
			serviceIntent.putExtra("appversion", strAppVersion);
					
			// Setting the package makes the Intent explicit; from Android 5.0 on, startService
			// rejects implicit service Intents.
			serviceIntent.setPackage(GPushInterface
					.getPushServicePackageName(context));
			context.startService(serviceIntent);
		}
	}
}
