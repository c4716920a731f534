/*
 * Base receiver that app code extends to observe its own notifications. onReceive ignores
 * broadcasts whose package_name does not match this app (compared ignoring case) and dispatches on
 * the type extra to the received, click or cancel hook; an unknown or missing type is ignored.
 * Because onReceive is final, subclasses override the three public hooks and use the protected
 * getters to read the message ID, notification ID, package name and extras.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPushNotificationMonitorReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if ((null == context) || (null == intent))
		{
			return;
		}
		
		String strPackageName = intent.getStringExtra("package_name");
		if ((null == strPackageName) || (!strPackageName.equalsIgnoreCase(context.getPackageName())))
		{
			return;
		}
		final String strType = intent.getStringExtra(GPushNotificationParamDef.NOTIFICATION_MONITOR_TYPE);
		if (null != strType)
		{
			if (strType.equalsIgnoreCase(GPushNotificationParamDef.NOTIFICATION_RECEIVED_MONITOR))
			{
				GPushBaseUtility.doPushServiceLogger("the notification received, the package name is:" + strPackageName);
				onNotificationMsgReceived(context, intent);
			}
			else if (strType.equalsIgnoreCase(GPushNotificationParamDef.USER_CLICK_NOTIFICATION))
			{	
				GPushBaseUtility.doPushServiceLogger("the notification is clicked, the package name is:" + strPackageName);
				onNotificationMsgClicked(context, intent);
			}
			else if (strType.equalsIgnoreCase(GPushNotificationParamDef.USER_CANCEL_NOTIFICATION))
			{
				GPushBaseUtility.doPushServiceLogger("the notification is removed, the package name is:" + strPackageName);
				onNotificationMsgRemoved(context, intent);
			}
		}
	}
	
	/**
	 * Recovers the extras map from the notification_extra JSON string on the embedded launch
	 * intent, copying each key with its value as a string. A missing piece yields an empty map,
	 * never null; a JSON error stops copying at the point where it occurs.
	 */
	private Map<String, String> getPrimalNotificationExtra(final Intent intent)
	{
		Map<String, String> notificationExtra = new HashMap<String, String>();
		final Intent realIntent = intent.getParcelableExtra(GPushNotificationParamDef.REAL_INTENT_PARAM_NAME);
		do
		{
			if (null == realIntent)
			{
				break;
			}
			final Bundle bundle = realIntent.getExtras();
			if (null == bundle)
			{
				break;
			}
			final String strExtra = bundle.getString(GPushNotificationParamDef.NOTIFICATION_EXTRA_PARAM_NAME);
			if ((null == strExtra) || (TextUtils.isEmpty(strExtra)))
			{
				break;
			}
			try
			{
				JSONObject jsonExtra = new JSONObject(strExtra);
				Iterator<String> keys = jsonExtra.keys();
				while (keys.hasNext()) 
				{
				    String key = keys.next();
				    notificationExtra.put(key, jsonExtra.getString(key));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		} while (false);
		return notificationExtra;
	}
	
	/**
	 * Returns -1 when the extra is absent.
	 */
	protected final int getMsgID(final Intent intent)
	{
		return intent.getIntExtra("msg_id", -1);
	}
	
	/**
	 * With a non-empty msg_source, the extras arrive as a serialized HashMap under
	 * notification_extra, which may be null; otherwise they are parsed from the launch intent.
	 */
	protected final Map<String, String> getNotificationExtra(final Intent intent)
	{
		
		final String strMsgSource = intent.getStringExtra("msg_source");
		Map<String, String> notificationExtra = null;
		if ((null != strMsgSource) && (!TextUtils.isEmpty(strMsgSource)))
		{
			notificationExtra = (HashMap<String, String>)intent.getSerializableExtra(GPushNotificationParamDef.NOTIFICATION_EXTRA_PARAM_NAME);
		}
		else
		{
			notificationExtra = getPrimalNotificationExtra(intent);
		}
		return notificationExtra;
	}
	
	protected final int getNotificationID(final Intent intent)
	{
		return intent.getIntExtra(GPushNotificationParamDef.NOTIFICATION_ID_PARAM_NAME, -1);
	}
	
	protected final String getNotificationPackageName(final Intent intent)
	{
		return intent.getStringExtra("package_name");
	}
	
	/**
	 * The default click hook only logs; the extras and notification ID are read but not kept.
	 */
	public void onNotificationMsgClicked(Context context, Intent intent)
	{
		getNotificationExtra(intent);
		final String strPackageName = getNotificationPackageName(intent);
		final int nMsgID = getMsgID(intent);
		getNotificationID(intent);
		
		GPushBaseUtility.doPushServiceLogger("in onNotificationMsgClicked:"
				+ "package  name is" 
				+ strPackageName
				+ " msg id is: "
				+ String.valueOf(nMsgID));
	}

	/**
	 * Empty hook; override it to react when a notification is posted.
	 */
	public void onNotificationMsgReceived(Context context, Intent intent)
	{
		
	}

	public void onNotificationMsgRemoved(Context context, Intent intent)
	{
		
	}
}
