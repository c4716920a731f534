/*
 * Bridges the vendor push SDK's receiver callbacks (MzPushMessageReceiver) into this library's
 * push service. Pass-through messages and notification arrive, click and delete events are logged,
 * then turned by notifyMessage into a startService intent. That intent targets the push-service
 * package and is tagged with message type, state and the source from_meizu_push. Notification
 * payloads are parsed as a flat JSON object into a string map whose GPush id entry becomes msg_id,
 * while pass-through payloads go through the shared vendor handler's parser. A successful
 * registration forwards the SDK's push id to GPushInterface; the switch, alias, tag and unregister
 * callbacks do nothing.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPushFlymePushMsgReceiver extends MzPushMessageReceiver
{
    /**
     * Nothing is sent when the context is null. setPackage limits delivery to the package
     * GPushInterface reports, and package_name tells the service which app received the message.
     */
    private void notifyMessage(Context rstInputContext, String strMsgType, String strMsgState, String strMsgContents)
    {
        if (null != rstInputContext)
        {
            Intent rstNotifyIntent = new Intent("com.belvatro.sdgpushnotificationservice.ISDGPushService");
            String strPushServicePackageName = GPushInterface.getPushServicePackageName(rstInputContext);
            rstNotifyIntent.setPackage(strPushServicePackageName);
            rstNotifyIntent.putExtra("package_name", rstInputContext.getPackageName());
            rstNotifyIntent.putExtra("msg_state", strMsgState);
            rstNotifyIntent.putExtra("msg_type", strMsgType);

            // msg_id and msg_extra are added only for non-empty contents; otherwise the service
            // gets just package, state, type and source.
            if ((null != strMsgContents) && (!TextUtils.isEmpty(strMsgContents)))
            {
                // -1 means no GPush id was found and is still sent as msg_id.
                int nMsgId = -1;
                // Only the type notification_msg, in any case, takes the JSON-map branch; every
                // other type, here transparent_transmission_msg, is treated as pass-through.
                if (strMsgType.equalsIgnoreCase("notification_msg"))
                {
                    // If the map holds the GPUSH_MSG_ID_PARAM key with value "42", msg_id becomes
                    // 42; a missing or empty entry leaves -1.
                    Map<String, String> rstCurrentNotificationMsgExtras = parseNotificationMsgExtras(strMsgContents);
                    if ((null != rstCurrentNotificationMsgExtras) && (!rstCurrentNotificationMsgExtras.isEmpty()))
                    {
                        String strGPushMsgId = rstCurrentNotificationMsgExtras.get(GPushInterface.GPUSH_MSG_ID_PARAM);
                        if ((null != strGPushMsgId) && (!TextUtils.isEmpty(strGPushMsgId)))
                        {
                            nMsgId = Integer.parseInt(strGPushMsgId);
                        }
                    }

                    // The map is put even when empty; HashMap implements Serializable, which makes
                    // the cast valid.
                    rstNotifyIntent.putExtra("msg_extra", (Serializable)rstCurrentNotificationMsgExtras);
                }
                else
                {
                    // The shared parser supplies both the id and the contents; here msg_extra is a
                    // String rather than a map.
                    GPushVendorPushCommonLogicalHandler.GPushPassThroughMsg rstCurrentPassThroughMsg = GPushVendorPushCommonLogicalHandler.parsePassThroughMsg(strMsgContents);
                    nMsgId = rstCurrentPassThroughMsg.m_nMsgID;
                    rstNotifyIntent.putExtra("msg_extra", rstCurrentPassThroughMsg.m_strMsgContents);
                }

                GPushBaseUtility.doPushServiceLogger("flyme push notify message, the gpush msg id is: " + String.valueOf(nMsgId));
                rstNotifyIntent.putExtra("msg_id", nMsgId);
            }

            rstNotifyIntent.putExtra("msg_source", "from_meizu_push");
            rstInputContext.startService(rstNotifyIntent);
        }
    }

    /**
     * Copies each top-level key of a JSON object into the map as the string getString returns, so
     * nested values arrive as their string form. Empty input returns an empty map, and malformed
     * JSON fails in the constructor, so the map stays empty after the stack trace is printed.
     */
    private Map<String, String> parseNotificationMsgExtras(String strNotificationMsgExtras)
    {
        Map<String, String> rstCurrentNotificationMsgExtras = new HashMap<String, String>();
        if ((null == strNotificationMsgExtras) || (TextUtils.isEmpty(strNotificationMsgExtras)))
            return rstCurrentNotificationMsgExtras;

        try
        {
            JSONObject rstExtras = new JSONObject(strNotificationMsgExtras);
            if (null != rstExtras)
            {
                Iterator<String> rstKeys = rstExtras.keys();
                while (rstKeys.hasNext())
                {
                    String strKey = rstKeys.next();
                    String strValue = rstExtras.getString(strKey);
                    rstCurrentNotificationMsgExtras.put(strKey, strValue);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return rstCurrentNotificationMsgExtras;
    }

    @Override
    public void onMessage(Context rstInputContext, Intent rstInputIntent)
    {
        // The message passed on is the extras Bundle's toString text, not a raw payload string.
        String strPushMsg = rstInputIntent.getExtras().toString();
        GPushBaseUtility.doPushServiceLogger("flyme os 3 push transparent transmission msg is received, the msg contents is: " + strPushMsg);
        notifyMessage(rstInputContext, "transparent_transmission_msg", "msg_received", strPushMsg);
    }

    @Override
    public void onMessage(Context rstInputContext, String strPushMsg)
    {
        GPushBaseUtility.doPushServiceLogger("flyme push transparent transmission msg is received, the msg contents is: " + strPushMsg);
        notifyMessage(rstInputContext, "transparent_transmission_msg", "msg_received", strPushMsg);
    }

    @Override
    public void onNotificationArrived(Context rstInputContext, String strMsgTitle, String strMsgContents, String strMsgDataExtras)
    {
        GPushBaseUtility.doPushServiceLogger("flyme push notification msg is received, the msg title is: " + strMsgTitle + ", the msg contents is: " + strMsgContents + ", the msg user data is: " + strMsgDataExtras);
        // Only the data extras reach the service; title and contents are logged but not forwarded.
        // The click and delete callbacks below do the same with states msg_clicked and
        // msg_removed.
        notifyMessage(rstInputContext, "notification_msg", "msg_received", strMsgDataExtras);
    }

    @Override
    public void onNotificationClicked(Context rstInputContext, String strMsgTitle, String strMsgContents, String strMsgDataExtras)
    {
        GPushBaseUtility.doPushServiceLogger("flyme push notification msg is clicked, the msg title is: " + strMsgTitle + ", the msg contents is: " + strMsgContents + ", the msg user data is: " + strMsgDataExtras);
        notifyMessage(rstInputContext, "notification_msg", "msg_clicked", strMsgDataExtras);
    }

    @Override
    public void onNotificationDeleted(Context rstInputContext, String strMsgTitle, String strMsgContents, String strMsgDataExtras)
    {
        GPushBaseUtility.doPushServiceLogger("flyme push notification msg is deleted, the msg title is: " + strMsgTitle + ", the msg contents is: " + strMsgContents + ", the msg user data is: " + strMsgDataExtras);
        notifyMessage(rstInputContext, "notification_msg", "msg_removed", strMsgDataExtras);
    }

    @Override
    public void onPushStatus(Context rstInputContext, PushSwitchStatus rstPushSwitchStatus)
    {

    }

    @Override
    @Deprecated
    public void onRegister(Context rstInputContext, String strPlatformToken)
    {

    }

    @Override
    public void onRegisterStatus(Context rstInputContext, RegisterStatus rstInputRegisterStatus)
    {
        // Only the code "200" counts as success, in which case the push id is read back from
        // PushManager rather than from the status object. Any other code is ignored.
        if (rstInputRegisterStatus.code.equalsIgnoreCase("200"))
        {
            String strPushId = PushManager.getPushId(rstInputContext);
            GPushInterface.receivedFlymePushRegisterResult(strPushId);
            GPushBaseUtility.doPushServiceLogger("reveived flyme push register result, the push id is: " + strPushId);
        }
    }

    @Override
    public void onSubAliasStatus(Context rstInputContext, SubAliasStatus rstInputSubAliasStatus)
    {

    }

    @Override
    public void onSubTagsStatus(Context rstInputContext, SubTagsStatus rstInputSubTagsStatus)
    {

    }

    @Override
    @Deprecated
    public void onUnRegister(Context rstInputContext, boolean bResult)
    {

    }

    @Override
    public void onUnRegisterStatus(Context rstInputContext, UnRegisterStatus rstInputUnRegisterStatus)
    {

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder rstInputPushNotificationBuilder)
    {

    }
}
