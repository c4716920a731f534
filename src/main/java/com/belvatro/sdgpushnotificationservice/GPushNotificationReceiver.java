package com.belvatro.sdgpushnotificationservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.List;

public class GPushNotificationReceiver extends BroadcastReceiver 
{
	//show notification monitor.
	private void notifyNotificationMonitor(Context context, Intent intent, String strPackageName)
	{
		if (context != null)
		{
			//get the notification monitor info.
			Intent intentSend = new Intent("android.intent.action.GPushNotificationMonitorReceiver");
			int iMsgId = intent.getIntExtra("msg_id", -1);
			Intent realIntent = intent.getParcelableExtra("real_intent");
			
			intentSend.putExtra("real_intent", realIntent);
			intentSend.putExtra("package_name", strPackageName);
			intentSend.putExtra("msg_id", iMsgId);
			intentSend.putExtra("notification_id", 
					intent.getIntExtra("notification_id", -1));
			
			//the notification monitor type must the notification_received.
			intentSend.putExtra("type", 
					"notification_received");
			intentSend.setPackage(strPackageName);
			context.sendBroadcast(intentSend);
		}
	}
	
	//set the notification icon, return the large icon id if it is valid, else the small icon id.
	private int setNotificationIcon(Notification.Builder builder, Context context, Intent intent, String strPackageName)
	{
		int iIconId = 0;
		if (builder == null || context == null || intent == null)
		{
			return iIconId;
		}
		
		//get the default icon of the package, and set the default icon to the builder.
		List<PackageInfo> listPackage = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : listPackage)
		{
			if (info.applicationInfo.packageName.equalsIgnoreCase(strPackageName))
			{
				iIconId = info.applicationInfo.icon;
				break;
			}
		}
		
		//get the status bar icon id from the intent , if the icon id can't be found , then
		//use the default icon.
		int iStatusBarIconId = intent.getIntExtra("status_bar_icon_id", -1);
		if (-1 != iStatusBarIconId)
		{		
			if(GPushBaseUtility.isIdInResources(strPackageName, "drawable", iStatusBarIconId))
			{
				iIconId = iStatusBarIconId;
			}
		}
		builder.setSmallIcon(iIconId);
		
		//get the large icon's id from the intent , if the icon id can't be found , then 
		//use the default icon.
		int iLargeIconId = 0;
		iLargeIconId = intent.getIntExtra("large_icon_id", -1);
		if (-1 == iLargeIconId)
		{
			return iIconId;
		}
		
		if(!GPushBaseUtility.isIdInResources(strPackageName, "drawable", iLargeIconId))
		{
			return iIconId;
		}
		
		return iLargeIconId;
	}
	
	//set the click and delete intent of the notification.
	private void setNotificationIntent(Notification.Builder builder, Context context, Intent intent, String strPackageName)
	{
		if (builder == null || context == null || intent == null)
		{
			return;
		}
		
		int iMsgId = intent.getIntExtra("msg_id", -1);
		int iNotificationId = intent.getIntExtra("notification_id", -1);
		Intent realIntent = intent.getParcelableExtra("real_intent");
		Intent clickIntent = new Intent("com.belvatro.sdgpushnotificationservice.ISDGPushService");
		clickIntent.setPackage(GPushInterface.getPushServicePackageName(context));
		clickIntent.putExtra("real_intent", realIntent);
		clickIntent.putExtra("package_name", strPackageName);
		clickIntent.putExtra("msg_id", iMsgId);
		clickIntent.putExtra("notification_id", iNotificationId);
		clickIntent.putExtra("type", 
				"click");

		//set the notification click intent.
		PendingIntent pendingClickIntent = PendingIntent.getService(context, iNotificationId, 
				clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
		builder.setContentIntent(pendingClickIntent);
		
		Intent cancelIntent = new Intent("com.belvatro.sdgpushnotificationservice.ISDGPushService");
		cancelIntent.setPackage(GPushInterface.getPushServicePackageName(context));
		cancelIntent.putExtra("msg_id", iMsgId);			
		cancelIntent.putExtra("package_name", strPackageName);			
		cancelIntent.putExtra("notification_id", iNotificationId);
		cancelIntent.putExtra("type", 
				"cancel");

		//set the delete intent of the notification.
		PendingIntent pendingCancelIntent = PendingIntent.getService(context, iNotificationId + 1, 
				cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
		builder.setDeleteIntent(pendingCancelIntent);		
	}
	
	//set the remote view of the notification.
	private void setNotificationRemoteViews(Notification.Builder builder, Context context, Intent intent,
			int iIconId, String strPackageName)
	{	
		if (builder == null || intent == null)
		{
			return;
		}
		
		int iLayoutId = intent.getIntExtra("layout_id", -1);
		int iLayoutIconId = intent.getIntExtra("layout_icon_id", -1);
		int iLayoutTitleId = intent.getIntExtra("layout_title_id", -1);
		int iLayoutTextId = intent.getIntExtra("layout_text_id", -1);		
		String strTitle = intent.getStringExtra("notification_title");
		String strContents = intent.getStringExtra("notification_contents");
		
		if (-1 == iLayoutId || -1 == iLayoutIconId || -1 == iLayoutTitleId || -1 == iLayoutTextId)
		{
			builder.setContentTitle(strTitle);
			builder.setContentText(strContents);	
			return;
		}
		if (!GPushBaseUtility.isIdInResources(strPackageName, "layout",
				iLayoutId) || !GPushBaseUtility.isIdInResources(strPackageName,
				"id", iLayoutIconId) || !GPushBaseUtility.isIdInResources(
				strPackageName, "id", iLayoutTitleId)
				|| !GPushBaseUtility.isIdInResources(strPackageName, "id",
						iLayoutTextId))
		{
			builder.setContentTitle(strTitle);
			builder.setContentText(strContents);
			return;
		}
		RemoteViews view = new RemoteViews(strPackageName, iLayoutId);
		view.setTextViewText(iLayoutTitleId, strTitle);
		view.setTextViewText(iLayoutTextId, strContents);
		if (iIconId != 0) 
		{
			 Resources res = context.getResources();
			 Drawable icon = res.getDrawable(iIconId);
			 Bitmap iconBitmap = null;
			 if (icon instanceof BitmapDrawable) 
			 {
				 //Common bitmap type , just cast it to get the bitmap.
				 iconBitmap = ((BitmapDrawable)icon).getBitmap();
			 } 
			 else if (icon instanceof NinePatchDrawable)
			 {
				 //Nine patch type , create bitmap with the special config.
				 Bitmap.Config config = (icon.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				 iconBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), config);
				 icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
				 icon.draw(new Canvas(iconBitmap));
			 } 		
			 if (iconBitmap != null)
			 {
				 view.setImageViewBitmap(iLayoutIconId, iconBitmap);
			 }
		}
		builder.setContent(view);
	}
	
	//set the sound of the notification, return false if the sound id can't be found, else return true.
	private boolean setNotificationSound(Notification.Builder builder, Intent intent, String strPackageName)
	{
		boolean bSoundSet = true;		
		if (builder == null || intent == null)
		{
			return bSoundSet;
		}
		
		int iSoundId = intent.getIntExtra("sound_id", -1);
		if (-1 != iSoundId) 
		{
			if (GPushBaseUtility.isIdInResources(strPackageName, "raw", iSoundId)) 
			{
				builder.setSound(Uri.parse("android.resource://" + strPackageName + "/" + iSoundId));
			}
			else
			{
				//the sound id can't be found , so don't set the sound to the notification.
				bSoundSet = false;
			}
		}
		return bSoundSet;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String strPackageName = intent.getStringExtra("package_name");
		String strCurrentPackageName = context.getPackageName();
		StringBuffer sBufferLog = new StringBuffer();
		sBufferLog.append("into GPushNotificationReceiver onReceive.");
		sBufferLog.append("the notification package name is: ");		
		sBufferLog.append(strPackageName);
		sBufferLog.append(" "); 		
		sBufferLog.append("current package name is: ");
		sBufferLog.append(strCurrentPackageName);
		String strLog = sBufferLog.toString();
		GPushBaseUtility.doPushServiceLogger(strLog);
		
		//the notification package name is equals to current app package, we can continue,
		//otherwise, cancel this task.
		if (!strPackageName.equalsIgnoreCase(strCurrentPackageName))
		{
			return;
		}
	
		//create the notification builder.
		Notification.Builder builder = new Notification.Builder(context);
		
		//set the notification icon.
		int iIconId = setNotificationIcon(builder, context, intent, strPackageName);	

		//notify the monitor of the notification.
		notifyNotificationMonitor(context, intent, strPackageName);
		
		//set the remote view of the notification.
		setNotificationRemoteViews(builder, context, intent, iIconId, strPackageName);
		
		//set the sound of the notification.
		boolean bSoundSet = setNotificationSound(builder, intent, strPackageName);
		
		//set the is auto cancel.
		int iIsAutoCancel = intent.getIntExtra("auto_cancel", -1);
		if (-1 == iIsAutoCancel || 1 == iIsAutoCancel)
		{
			builder.setAutoCancel(true);
		}
		
		//set the notification intent.
		setNotificationIntent(builder, context, intent, strPackageName);
		
		//set the notification defaults.
		int iNotificationDefaults = intent.getIntExtra("notification_defaults", 0);
		if (bSoundSet)
		{
			builder.setDefaults(iNotificationDefaults);
		}
		else
		{
			//set the notification mode as sound mode.
			iNotificationDefaults = iNotificationDefaults | Notification.DEFAULT_SOUND;
			builder.setDefaults(iNotificationDefaults);
		}
		
		//cancl the specified notification.
        NotificationManager notificationManager = 
        		(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int iShouldRemoveNotificationId = intent.getIntExtra(
				"should_remove_notification_id", -1);
		
		if (-1 != iShouldRemoveNotificationId)
		{
			notificationManager.cancel(iShouldRemoveNotificationId);
		}
		
		//bulit the notification object.
		Notification notification = builder.build();
		
		//set flag.
		int iFlag = intent.getIntExtra("notification_flags", -1);
		if (-1 != iFlag)
		{
			notification.flags = iFlag;
			if (-1 == iIsAutoCancel || 1 == iIsAutoCancel)
			{
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			}
		}
		
		//notify the notification.
		int	iNotificationId = intent.getIntExtra("notification_id", -1);
		notificationManager.notify(iNotificationId, notification);
		StringBuffer sBufferLog2 = new StringBuffer();
		sBufferLog2.append("show notification succeed, the notification id is: ");
		sBufferLog2.append(String.valueOf(iNotificationId));
		String strLog2 = sBufferLog2.toString();
		GPushBaseUtility.doPushServiceLogger(strLog2);		
	}
}
