/*
 * Turns incoming push messages into broadcasts sent to the target app's package. Custom messages
 * go out directly as a CUSTOM_MSG_RECEIVED broadcast. Notification messages must first pass the
 * push-time check; they then get a launch intent built from their open type and a receiver intent
 * carrying display settings, which is broadcast only if the package is installed. The click and
 * cancel handlers take that receiver intent back, may start the embedded launch intent, drop the
 * notification record and report the action through the MQTT wrapper. Both setters should be
 * called first: without the info manager, notifications are dropped and click or cancel reports
 * are skipped.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

public class GPushMsgProcessor
{
	/**
	 * Same value as Intent.FLAG_INCLUDE_STOPPED_PACKAGES (API 12), so broadcasts also reach apps
	 * that are in the stopped state; it is also passed as the query flags when looking up
	 * browsers.
	 */
	private static final int FLAG_INCLUDE_STOPPED_PACKAGES = 32;
	/**
	 * Supplies per-package context info, silence and push-time checks, and notification-ID
	 * bookkeeping; null until setContextPushInfoMgr is called.
	 */
	private GPushContextPushInfoMgr m_contextPushInfoMgr = null;
	/**
	 * Channel that reports clicks and cancels; while it is null, those reports are skipped.
	 */
	private GPushMqttInteractiveWrap m_mqttWrap = null;

	/**
	 * Builds the intent to run when the notification is tapped, chosen by m_nOpenType: 0 launches
	 * the app's main activity with the message fields as extras, 1 opens m_strUrl and 2 parses
	 * m_strUri. Returns null on null input, on a URI that fails to parse, or on any other open
	 * type. A non-null result gets FLAG_ACTIVITY_NEW_TASK so it can be started later from a
	 * receiver's Context rather than an activity.
	 */
	private Intent generateNotificationRealIntent(final Context context,
			final GPushContextPushInfo contextInfo,
			final GPushNotificationMsgInfo msgInfo)
	{
		if ((null == context)
				|| (null == contextInfo)
				|| (null == msgInfo))
		{
			return null;
		}
		Intent realIntent = null;
		do
		{
			if (GPushNotificationMsgInfo.DEFAULT_OPEN_NOTIFICATION == msgInfo.m_nOpenType)
			{
				realIntent = new Intent(Intent.ACTION_MAIN);
				realIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				
				final String strAppMainActivityName = GPushBaseUtility.getMainActivityName(context, 
						contextInfo.m_strPackageName);
				realIntent.setComponent(new ComponentName(contextInfo.m_strPackageName, strAppMainActivityName));

				realIntent.putExtras(packageNotificationParams(msgInfo));
			}
			else if (GPushNotificationMsgInfo.OPEN_BROWSER_URL_NOTIFICATION == msgInfo.m_nOpenType)
			{
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.addCategory(Intent.CATEGORY_DEFAULT);
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				// A bare http scheme is enough to match the activities that claim to handle web
				// links.
				browserIntent.setDataAndType(Uri.parse("http://"), null);
				boolean isFoundBrowser = false;
				do
				{
					final PackageManager pm = context.getPackageManager();
					final List<ResolveInfo> matchIntents = pm.queryIntentActivities(browserIntent, 
							FLAG_INCLUDE_STOPPED_PACKAGES);
					ResolveInfo matchInfo = null;		
					ActivityInfo activityInfo = null;
					// Prefer the stock browser when it is installed
					for (Iterator<ResolveInfo> iterator = matchIntents.iterator(); iterator.hasNext();) 	
					{
						matchInfo = iterator.next();
						activityInfo = matchInfo.activityInfo;
						// If nothing matches, activityInfo keeps the last entry scanned, but
						// isFoundBrowser stays false, so that entry is not applied below.
						if (activityInfo.packageName.equalsIgnoreCase("com.android.browser") && activityInfo.name.equalsIgnoreCase("com.android.browser.BrowserActivity"))
						{
							isFoundBrowser = true;
							break;
						}
					}
					try
					{
						realIntent = Intent.parseUri(msgInfo.m_strUrl, 0);
						realIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and selector stops the URL string from naming an
						// explicit target; only the stock browser found above may be set as the
						// class.
						realIntent.setComponent(null);
						realIntent.setSelector(null);
						if ((isFoundBrowser) && (null != activityInfo))
						{
							realIntent.setClassName(activityInfo.packageName, activityInfo.name);
						}
					}
					catch (URISyntaxException e)
					{
						e.printStackTrace();
						realIntent = null;
					}
				} while (false);
			}
			else if (GPushNotificationMsgInfo.OPEN_USER_SEND_URI_NOTIFICATION == msgInfo.m_nOpenType)
			{
				try
				{
					realIntent = Intent.parseUri(msgInfo.m_strUri, 0);
					// The selector is cleared but any parsed component is kept, so the sender's
					// URI may name an exact activity.
					realIntent.setSelector(null);
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
					realIntent = null;
				}
			}
		} while (false);
		if (null != realIntent)
		{
			realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return realIntent;
	}

	/**
	 * Builds the broadcast that asks the app side to post the notification, carrying the title,
	 * contents, launch intent and a fresh notification ID. During silence time, no sound,
	 * vibration, icon or flag extras are added and defaults stay 0, but the broadcast is still
	 * built. It also records the new ID with the manager, which may return an older ID to remove.
	 */
	private Intent generateNotificationReceiver(final Intent realIntent,
			final GPushContextPushInfo contextInfo,
			final GPushNotificationMsgInfo msgInfo)
	{
		if ((null == contextInfo)
				|| (null == msgInfo))
		{
			return null;
		}
		Intent notificationReceiver = null;
		do
		{
			notificationReceiver = new Intent("android.intent.action.GPushNotificationReceiver");
			final int nUnifiedNotificationId 
				= GPushBaseUtility.generateUniqueNotificationID(notificationReceiver);
			boolean shouldShowNotification = true;
			
			int willRemoveNotificationID = -1;
			if (null != m_contextPushInfoMgr)
			{
				final GPushContextInfo contextInfoFromMonitorService 
					= m_contextPushInfoMgr.getContextInfo(contextInfo.m_strPackageName);
				// No sound, vibration or icon settings are passed on during silence time
				if ((null != contextInfoFromMonitorService)
						&& (m_contextPushInfoMgr.isPushInSilenceTime(contextInfoFromMonitorService, null)))
				{
					shouldShowNotification = false;
				}
				// A result of -1 means no older notification needs removing; any other ID is
				// forwarded below as the one to remove.
				willRemoveNotificationID = 
					m_contextPushInfoMgr.addNotificationID(contextInfo.m_strPackageName, 
							nUnifiedNotificationId);
			}
			
			int nDefaults = 0;
			int iStatusBarIconId = 0;
			int nGPushFlags = 0;
			if (shouldShowNotification)
			{
				GPushCustomNotificationBuilder customBuilder = null;
				boolean isBasicNotification = true;
				// A builder ID of 0, or one with no registered custom builder, falls back to the
				// basic builder.
				if (0 != msgInfo.m_nBuilderId)
				{
					customBuilder = contextInfo.m_mapCustomBuilder.get(msgInfo.m_nBuilderId);
					if (null != customBuilder)
					{
						isBasicNotification = false;
					}
				}
				
				if (isBasicNotification)
				{
					int nBasicBuilderDefaults = contextInfo.m_basicBuilder.getNotificationDefaults();
					// m_nBasicStyle bits are 4 for sound, 2 for vibrate and 1 for auto-cancel. For
					// style 5 (4|1), DEFAULT_SOUND is forced on, DEFAULT_VIBRATE is cleared and
					// auto-cancel is left as it is.
					if (0 == (msgInfo.m_nBasicStyle & (1 << 2)))
					{
						nBasicBuilderDefaults &= ~Notification.DEFAULT_SOUND;
					}
					else
					{
						nBasicBuilderDefaults |= Notification.DEFAULT_SOUND;
					}
					if (0 == (msgInfo.m_nBasicStyle & (1 << 1)))
					{
						nBasicBuilderDefaults &= ~Notification.DEFAULT_VIBRATE;
					}
					else
					{
						nBasicBuilderDefaults |= Notification.DEFAULT_VIBRATE;
					}
					nDefaults = nBasicBuilderDefaults;
					
					if (0 == (msgInfo.m_nBasicStyle & (1 << 0)))
					{
						// This extra only ever turns auto-cancel off; it is absent when bit 0 is
						// set.
						notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_AUTO_CANCEL, 
								0);
					}
					iStatusBarIconId = contextInfo.m_basicBuilder.getStatusbarIcon();
					nGPushFlags = contextInfo.m_basicBuilder.getNotificationFlags();
				}
				else
				{
					nDefaults = customBuilder.getNotificationDefaults();
					iStatusBarIconId = customBuilder.getStatusbarIcon();
					nGPushFlags = customBuilder.getNotificationFlags();
					if (0 != customBuilder.getNotificationSound())
					{
						notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_SOUND_ID, 
								customBuilder.getNotificationSound());
						// A custom sound resource replaces the system default sound, so the
						// default bit is cleared.
						nDefaults &= ~Notification.DEFAULT_SOUND;
					}
					// Layout extras are all-or-nothing: if any of the four IDs is 0, none of them
					// is sent.
					if ((0 != customBuilder.getLayoutId()) 
							&& (0 != customBuilder.getLayoutIconId()) 
							&& (0 != customBuilder.getLayoutTitleId()) 
							&& (0 != customBuilder.getLayoutTextId()))
					{
						notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_LAYOUT_ID, 
								customBuilder.getLayoutId());
						notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_LAYOUT_ICON_ID, 
								customBuilder.getLayoutIconId());
						notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_LAYOUT_TITLE_ID, 
								customBuilder.getLayoutTitleId());
						notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_LAYOUT_TEXT_ID, 
								customBuilder.getLayoutTextId());
					}
					if (0 != customBuilder.getLargeIcon())
					{
						notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_LARGE_ICON_ID, 
								customBuilder.getLargeIcon());
					}
				}
				
				if (0 != iStatusBarIconId)
				{
					notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_STATUS_BAR_ICON_ID, 
							iStatusBarIconId);
				}
				if (0 != nGPushFlags)
				{
					notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_FLAGS, 
							nGPushFlags);
				}
			}
			
			notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_CONTENTS_PARAM_NAME, 
					msgInfo.m_strNotificationContents);
			notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_ID_PARAM_NAME, 
					nUnifiedNotificationId);
			notificationReceiver.putExtra(GPushNotificationParamDef.REAL_INTENT_PARAM_NAME, 
					realIntent);
			// msg_id and package_name are read back from this intent by the click and cancel
			// handlers.
			notificationReceiver.putExtra("msg_id", 
					msgInfo.m_nMsgID);
			notificationReceiver.putExtra("package_name", 
					contextInfo.m_strPackageName);
			notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_TITLE_PARAM_NAME, 
					msgInfo.m_strNotificationTitle);
			notificationReceiver.putExtra(GPushNotificationParamDef.NOTIFICATION_DEFAULTS_PARAM_NAME, 
					nDefaults);
			
			if (-1 != willRemoveNotificationID)
			{
				notificationReceiver.putExtra(GPushNotificationParamDef.WILL_REMOVE_NOTIFICATION_ID_PARAM_NAME, 
						willRemoveNotificationID);
			}
		} while (false);
		return notificationReceiver;
	}

	/**
	 * Puts only the payload, message ID and package name into the bundle; customMsgInfo must not
	 * be null.
	 */
	private Bundle packageCustomMsgParams(final GPushCustomMsgInfo customMsgInfo)
	{
		final Bundle bundle = new Bundle();
		bundle.putString("custom_msg_extra", 
				customMsgInfo.m_strMsgExtra);
		bundle.putInt("custom_msg_id", 
				customMsgInfo.m_nMsgID);
		bundle.putString("package_name", 
				customMsgInfo.m_strPackageName);
		return bundle;
	}

	/**
	 * These extras ride on the default-open launch intent; the monitor receiver later parses
	 * notification_extra from them as JSON.
	 */
	private Bundle packageNotificationParams(final GPushNotificationMsgInfo notificationMsgInfo)
	{
		final Bundle bundle = new Bundle();
		bundle.putString("notification_content_title", 
				notificationMsgInfo.m_strNotificationTitle);
		bundle.putString("notification_content_text", 
				notificationMsgInfo.m_strNotificationContents);
		bundle.putString(GPushNotificationParamDef.NOTIFICATION_EXTRA_PARAM_NAME, 
				notificationMsgInfo.m_strNotificationExtra);
		bundle.putInt(GPushNotificationParamDef.NOTIFICATION_ID_PARAM_NAME, 
				notificationMsgInfo.m_nNotificationID);
		bundle.putInt("notification_msg_id", 
				notificationMsgInfo.m_nMsgID);
		return bundle;
	}

	/**
	 * Sends the receiver broadcast only when a launch intent could be built and the target package
	 * is among the installed packages (names compared ignoring case); otherwise the message is
	 * dropped without notice.
	 */
	private void showNotification(final Context context,
			final GPushContextPushInfo contextInfo,
			final GPushNotificationMsgInfo msgInfo)
	{
		if ((null == context)
				|| (null == contextInfo)
				|| (null == msgInfo))
		{
			return;
		}
		final Intent realIntent = generateNotificationRealIntent(context, contextInfo, 
				msgInfo);
		if (null != realIntent)
		{
			final PackageManager pmanager = context.getPackageManager();
			final List<PackageInfo> packageInfos = pmanager.getInstalledPackages(0);
			do
			{
				boolean isFoundInInstalledPackage = false;
				for (final PackageInfo packageInfo : packageInfos)
				{
					final String strInstalledPackageName = packageInfo.applicationInfo.packageName;
					if (strInstalledPackageName.equalsIgnoreCase(contextInfo.m_strPackageName))
					{
						isFoundInInstalledPackage = true;
						break;
					}
				}
				if (!isFoundInInstalledPackage)
				{
					break;
				}
				final Intent notificationReceiver 
					= generateNotificationReceiver(realIntent, 
							contextInfo, 
							msgInfo);
				// setFlags replaces any flags already on the intent; the stopped-packages flag
				// exists only from API 12.
				if (12 <= Build.VERSION.SDK_INT)
				{	
					notificationReceiver.setFlags(FLAG_INCLUDE_STOPPED_PACKAGES);
				}	
				// Restricting the broadcast to the package keeps it to the target app alone.
				notificationReceiver.setPackage(contextInfo.m_strPackageName);
				context.sendBroadcast(notificationReceiver);
			} while (false);
		}
	}

	/**
	 * The bundle is built before the check, and the broadcast goes out only when the target
	 * package has a receiver registered for this action.
	 */
	public void processCustomMsgReceived(final Context context,
			final GPushContextPushInfo contextInfo,
			final GPushCustomMsgInfo customMsgInfo)
	{
		final Bundle bundle = packageCustomMsgParams(customMsgInfo);
		final Intent intent = new Intent("sdg.gpush.android.intent.CUSTOM_MSG_RECEIVED");
		intent.putExtras(bundle);
		if ((null != context)
				&& (GPushBaseUtility.isRegisteredReceiver(context, contextInfo.m_strPackageName, 
						"sdg.gpush.android.intent.CUSTOM_MSG_RECEIVED")))
		{
			if (12 <= Build.VERSION.SDK_INT)
			{	
				intent.setFlags(FLAG_INCLUDE_STOPPED_PACKAGES);
			}	
			intent.setPackage(contextInfo.m_strPackageName);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Drops the message, with a log line, when the package is outside its configured push time;
	 * the manager decides this from the package's context info.
	 */
	public void processNotificationReceived(final Context context,
			final GPushContextPushInfo contextInfo,
			final GPushNotificationMsgInfo msgInfo)
	{
		if ((null == m_contextPushInfoMgr)
				|| (null == contextInfo)
				|| (null == msgInfo))
		{
			return;
		}
		final GPushContextInfo contextInfoFromMonitorService 
			= m_contextPushInfoMgr.getContextInfo(contextInfo.m_strPackageName);
		boolean isInPushTime = m_contextPushInfoMgr.isInPushTime(contextInfoFromMonitorService, 
				null);
		if (!isInPushTime)
		{
			GPushBaseUtility.doPushServiceLogger("push is not in the push time."
					+ "push msg title is: " 
					+ msgInfo.m_strNotificationTitle);
			return;
		}
		GPushBaseUtility.doPushServiceLogger("whill show Notification");
		showNotification(context, contextInfo, msgInfo);
	}

	public void setContextPushInfoMgr(GPushContextPushInfoMgr m_contextPushInfoMgr)
	{
		GPushBaseUtility.doPushServiceLogger("set m_contextPushInfoMgr.");
		this.m_contextPushInfoMgr = m_contextPushInfoMgr;
	}

	/**
	 * True only when the intent resolves to an activity and that activity is exported, so
	 * non-exported targets are never started.
	 */
	static boolean isExportedActivity(final Context context, final Intent intent)
	{
		final ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), 0);
		return (null != info) && info.exported;
	}

	public void setMqttWrap(GPushMqttInteractiveWrap m_mqttWrap)
	{
		this.m_mqttWrap = m_mqttWrap;
	}

	/**
	 * Reads the IDs put on the receiver broadcast (missing ones default to -1), removes the stored
	 * notification ID and reports the cancel. Nothing happens if either dependency is unset or the
	 * manager does not know the package.
	 */
	public void userCancelNotification(final Context context,
			final Intent intent)
	{
		final String packageName = intent.getStringExtra("package_name");
		final int msgID = intent.getIntExtra("msg_id", 
				-1);
		final int notificationID = intent.getIntExtra(GPushNotificationParamDef.NOTIFICATION_ID_PARAM_NAME, 
				-1);
		do
		{
			if ((null == this.m_mqttWrap)
					|| (null == this.m_contextPushInfoMgr))
			{
				break;
			}
			final GPushContextInfo contextInfo = this.m_contextPushInfoMgr.getContextInfo(packageName);
			if (null == contextInfo)
			{
				break;
			}
			this.m_contextPushInfoMgr.deleteNotificationById(packageName, 
					notificationID);
			this.m_mqttWrap.userCancelNotification(contextInfo, msgID);
		} while (false);
	}

	/**
	 * Starts the embedded launch intent, then does the same bookkeeping as a cancel but reports a
	 * click. The report is sent whether or not the activity started.
	 */
	public void userClickedNotification(final Context context, 
			final Intent intent) 
	{
		final Intent realIntent = intent.getParcelableExtra(GPushNotificationParamDef.REAL_INTENT_PARAM_NAME);
		final String packageName = intent.getStringExtra("package_name");
		final int msgID = intent.getIntExtra("msg_id", 
				-1);
		final int notificationID = intent.getIntExtra(GPushNotificationParamDef.NOTIFICATION_ID_PARAM_NAME, 
				-1);
		try
		{
			if (null != realIntent)
			{
				// URI grant flags are stripped so that launching the intent cannot pass read or
				// write access to a content URI.
				realIntent.setFlags(realIntent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				if (isExportedActivity(context, realIntent))
				{
					context.startActivity(realIntent);
				}
			}
		}
		catch (final ActivityNotFoundException e)
		{	
		}
		do
		{
			if ((null == this.m_mqttWrap)
					|| (null == this.m_contextPushInfoMgr))
			{
				break;
			}
			final GPushContextInfo contextInfo = this.m_contextPushInfoMgr.getContextInfo(packageName);
			if (null == contextInfo)
			{
				break;
			}
			this.m_contextPushInfoMgr.deleteNotificationById(packageName, 
					notificationID);
			this.m_mqttWrap.userClickedNotification(contextInfo, msgID);
		} while (false);
	}
}
