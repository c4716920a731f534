package com.jallevio.shellclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBootReceiver extends BroadcastReceiver {
	public void onReceive(Context paramContext, Intent paramIntent) {
		Intent i = new Intent(paramContext, NotificationService.class);
		i.setAction("com.jallevio.shellclient.NotificationService");
		paramContext.startService(i);
	}

}
