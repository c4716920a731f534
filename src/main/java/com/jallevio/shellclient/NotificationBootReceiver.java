/*
 * Starts NotificationService with an explicit intent and a fixed action whenever this receiver
 * gets a broadcast.
 */
package com.jallevio.shellclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBootReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, NotificationService.class);
		i.setAction("com.jallevio.shellclient.NotificationService");
		context.startService(i);
	}

}
