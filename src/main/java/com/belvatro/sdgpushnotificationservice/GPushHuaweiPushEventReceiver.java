/*
 * Forwards Huawei push callbacks to the shared push service: opening a notification or tapping its
 * button, and the arrival of a pass-through payload, each become a service-start intent tagged as
 * coming from Huawei push. A new device token is handed to GPushInterface. onEvent and onPushMsg
 * both go through notifyMessage, which reads the bundle in the notification layout or the
 * pass-through layout depending on the message type it is given. For notifications,
 * parseNotificationMsgExtras flattens the JSON held in the bundle's "pushMsg" string into one
 * string map.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPushHuaweiPushEventReceiver extends PushEventReceiver
{
    /**
     * Addresses the intent to the ISDGPushService action in the package that GPushInterface
     * reports, so that the service in that package receives it. Returns without doing anything
     * when the context or the bundle is null.
     */
    private void notifyMessage(Context context, String strMessageType, String strMessageState, Bundle msgExtras)
    {
        if ((context == null) || (msgExtras == null))
            return;

        // Stays -1 when no id is found, and the intent carries an msg_id extra either way.
        int nMsgID = -1;
        Intent sdgPushServiceIntent = new Intent("com.belvatro.sdgpushnotificationservice.ISDGPushService");
        sdgPushServiceIntent.setPackage(GPushInterface.getPushServicePackageName(context));
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_PACKAGE_NAME_PARAM_NAME, context.getPackageName());
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_STATE_PARAM_NAME, strMessageState);
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_TYPE_PARAM_NAME, strMessageType);

        // In a notification bundle the id is a string inside the parsed JSON map. In the
        // pass-through bundle built by onPushMsg it is an int under the same key.
        if (strMessageType.equalsIgnoreCase(GPushMessageParamDef.MSG_TYPE_NOTIFICATION))
        {
            Map<String, String> oDataParams = parseNotificationMsgExtras(msgExtras);

            if ((oDataParams != null) && !oDataParams.isEmpty())
            {
                String strMsgID = oDataParams.get(GPushInterface.GPUSH_MSG_ID_PARAM);

                // parseInt expects a decimal string, so "42" gives 42.
                if (strMsgID != null && !TextUtils.isEmpty(strMsgID))
                    nMsgID = Integer.parseInt(strMsgID);

                // Only a non-empty map is attached, and it goes out as the HashMap built by
                // parseNotificationMsgExtras.
                sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_EXTRA_PARAM_NAME, (Serializable) oDataParams);
            }

            // The value is 0 when the bundle has no pushNotifyId.
            sdgPushServiceIntent.putExtra("notification_id", msgExtras.getInt("pushNotifyId", 0));
        }
        else
        {
            // getInt returns 0 for a missing key, so a pass-through message without an id is sent
            // with 0, not -1.
            nMsgID = msgExtras.getInt(GPushInterface.GPUSH_MSG_ID_PARAM);
            sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_EXTRA_PARAM_NAME, msgExtras.getString(GPushInterface.GPUSH_USER_DATA_PARAM));
        }

        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_ID_PARAM_NAME, nMsgID);
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_SOURCE_PARAM_NAME, GPushMessageParamDef.MSG_SOURCE_FROM_HUAWEI_PUSH);
        context.startService(sdgPushServiceIntent);
    }

    /**
     * Expects "pushMsg" to hold a JSON array of objects and merges every key of every object into
     * one map. A key repeated in a later object overwrites the earlier value, so
     * [{"a":"1"},{"b":"2","a":"3"}] gives {a=3, b=2}. Returns an empty map, never null, when the
     * string is missing or empty. On a JSON error it returns whatever was merged before the
     * failure.
     */
    private Map<String, String> parseNotificationMsgExtras(Bundle msgExtras)
    {
        Map<String, String> oDataParams = null;
        String strMsgContents = msgExtras.getString("pushMsg");
        oDataParams = new HashMap<String, String>();

        if (strMsgContents == null || TextUtils.isEmpty(strMsgContents))
            return oDataParams;

        try
        {
            JSONArray oDataDictionary = new JSONArray(strMsgContents);

            for (int i = 0; i < oDataDictionary.length(); ++i)
            {
                // An element that is not an object throws JSONException. The merge then ends with
                // the keys gathered so far.
                JSONObject oDataObject = oDataDictionary.getJSONObject(i);

                if (oDataObject != null)
                {
                    Iterator<String> oKeySet = oDataObject.keys();

                    while (oKeySet.hasNext())
                    {
                        String strKey = oKeySet.next();
                        String strValue = oDataObject.getString(strKey);
                        oDataParams.put(strKey, strValue);
                    }
                }
            }

            return oDataParams;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return oDataParams;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event huaweiEvent, Bundle msgExtras)
    {
        // Only opening a notification or tapping its button is forwarded; every other Huawei event
        // is ignored.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(huaweiEvent) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(huaweiEvent))
        {
            int nNotificationID = msgExtras.getInt("pushNotifyId", 0);

            // An id of 0 means the bundle named no notification, so nothing is cancelled. Any
            // other id removes that notification from the shade.
            if (nNotificationID != 0)
            {
                NotificationManager oNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                oNotificationMgr.cancel(nNotificationID);
            }

            GPushBaseUtility.doPushServiceLogger("huawei push msg clicked, the msg extras is:" + msgExtras.getString("pushMsg"));
            notifyMessage(context, GPushMessageParamDef.MSG_TYPE_NOTIFICATION, GPushMessageParamDef.MSG_STATE_CLICKED, msgExtras);
        }
    }

    /**
     * Decodes the payload as UTF-8 and lets the shared vendor handler split it into a message id
     * and contents. These are repacked into a bundle in the pass-through layout that notifyMessage
     * reads. Any exception, including a decoding failure, is printed and dropped, and the method
     * always returns false.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] extras, Bundle bundle)
    {
        try
        {
            String strMsgContents = new String(extras, "UTF-8");
            GPushVendorPushCommonLogicalHandler.GPushPassThroughMsg oPassThroughMsg = GPushVendorPushCommonLogicalHandler.parsePassThroughMsg(strMsgContents);
            GPushBaseUtility.doPushServiceLogger("received huawei push transparent transmission msg: " + strMsgContents);

            if (context != null)
            {
                Bundle msgExtras = new Bundle();
                msgExtras.putInt(GPushInterface.GPUSH_MSG_ID_PARAM, oPassThroughMsg.m_nMsgID);
                msgExtras.putString(GPushInterface.GPUSH_USER_DATA_PARAM, oPassThroughMsg.m_strMsgContents);
                notifyMessage(context, GPushMessageParamDef.MSG_TYPE_TRANSPARENT_TRANSMISSION, GPushMessageParamDef.MSG_STATE_RECEIVED, msgExtras);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onToken(Context context, String strToken, Bundle bundle)
    {
        GPushInterface.receivedHuaweiPushDeviceToken(strToken);
        GPushBaseUtility.doPushServiceLogger("huawei push device token is: " + strToken);
    }
}
