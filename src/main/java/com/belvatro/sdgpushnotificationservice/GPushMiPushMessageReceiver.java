/*
 * Forwards Mi push callbacks to the shared push service. Notification arrivals and clicks, and
 * pass-through message arrivals, become service-start intents tagged as coming from Mi push. A
 * finished registration passes the current reg id to GPushInterface. A click runs in a fixed
 * order: handleNotificationClicked first opens whatever the notification's extras ask for, and
 * notifyMessage then reports the click. notifyMessage reads the message id from the extras map for
 * notifications, and from the content parsed by the shared vendor handler for pass-through
 * messages.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class GPushMiPushMessageReceiver extends PushMessageReceiver
{
    /**
     * Chooses the target from the "openType" extra: the app's main activity, a url in a browser,
     * or an intent uri sent with the message. Nothing is launched when the url or uri is missing
     * or cannot be parsed, because the intent stays null.
     */
    private void handleNotificationClicked(Context context, MiPushMessage oMessage)
    {
        if ((context == null) || (oMessage == null))
            return;

        Map<String, String> oNotificationMsg = oMessage.getExtra();
        Intent intent = null;

        if ((oNotificationMsg != null) && !oNotificationMsg.isEmpty())
        {
            String strOpenType = oNotificationMsg.get("openType");
            // a missing open type matches none of the branches below
            int nOpenType = (strOpenType != null && !TextUtils.isEmpty(strOpenType)) ? Integer.parseInt(strOpenType) : -1;

            if (nOpenType == GPushNotificationMsgInfo.DEFAULT_OPEN_NOTIFICATION)    // open app
            {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The component is pinned to this app's own package, using the main activity name
                // supplied by GPushBaseUtility.
                String strMainActivityName = GPushBaseUtility.getMainActivityName(context, context.getPackageName());
                intent.setComponent(new ComponentName(context.getPackageName(), strMainActivityName));
            }
            else if (GPushNotificationMsgInfo.OPEN_BROWSER_URL_NOTIFICATION == nOpenType)  // open url
            {
                String strOpenUrl = oNotificationMsg.get("url");

                if (strOpenUrl != null && !TextUtils.isEmpty(strOpenUrl))
                {
                    // This probe intent for a plain http view is used only to list the installed
                    // browsers; it never opens anything.
                    Intent oBrowserQueryIntent = new Intent(Intent.ACTION_VIEW);
                    oBrowserQueryIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    oBrowserQueryIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    oBrowserQueryIntent.setDataAndType(Uri.parse("http://"), null);
                    List<ResolveInfo> oResolveInfos = context.getPackageManager().queryIntentActivities(oBrowserQueryIntent, ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS);
                    ActivityInfo oPreferActivityInfo = null;
                    boolean bHasPreferBrowser = false;

                    // Looks for the stock Android browser activity. After the loop,
                    // oPreferActivityInfo holds the last entry examined even when no match was
                    // found, so the flag decides below.
                    for (ResolveInfo info : oResolveInfos)
                    {
                        oPreferActivityInfo = info.activityInfo;

                        if (oPreferActivityInfo.packageName.equalsIgnoreCase("com.android.browser") && oPreferActivityInfo.name.equalsIgnoreCase("com.android.browser.BrowserActivity"))
                        {
                            bHasPreferBrowser = true;
                            break;
                        }
                    }

                    try
                    {
                        // Intent.parseUri also accepts intent: uris, so the parsed intent can
                        // carry its own action, extras and flags.
                        intent = Intent.parseUri(strOpenUrl, 0);
                        // a url is only ever handed to a browsable activity, never to a named component
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // The intent is pinned only when the stock browser was found; otherwise
                        // the platform chooses among the browsable activities.
                        if (bHasPreferBrowser && (oPreferActivityInfo != null))
                            intent.setClassName(oPreferActivityInfo.packageName, oPreferActivityInfo.name);
                    }
                    catch (URISyntaxException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (GPushNotificationMsgInfo.OPEN_USER_SEND_URI_NOTIFICATION == nOpenType)
            {
                try
                {
                    String strLaunchAppUri = oNotificationMsg.get("pkgContent");

                    if (strLaunchAppUri != null && !TextUtils.isEmpty(strLaunchAppUri))
                    {
                        intent = Intent.parseUri(strLaunchAppUri, 0);
                        // as with the push server's own notifications: no selector, no uri grants, and only an activity that its app exports
                        intent.setSelector(null);
                        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                        if (!GPushMsgProcessor.isExportedActivity(context, intent))
                            intent = null;
                    }
                }
                catch (URISyntaxException e)
                {
                    e.printStackTrace();
                }
            }

            if (intent != null)
            {
                // NEW_TASK is required because the activity is started from a receiver's context,
                // not an activity's.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    // Any launch failure, such as no matching activity, is ignored, and
                    // onNotificationMessageClicked still goes on to report the click.
                    context.startActivity(intent);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Builds the same intent layout as the Huawei receiver, but from a MiPushMessage. Only the
     * context is checked, so oMessage must be non-null.
     */
    private void notifyMessage(Context context, MiPushMessage oMessage, String strMessageType, String strMessageState)
    {
        if (context == null)
            return;

        int nMsgID = -1;
        Intent sdgPushServiceIntent = new Intent("com.belvatro.sdgpushnotificationservice.ISDGPushService");
        sdgPushServiceIntent.setPackage(GPushInterface.getPushServicePackageName(context));
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_PACKAGE_NAME_PARAM_NAME, context.getPackageName());
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_STATE_PARAM_NAME, strMessageState);
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_TYPE_PARAM_NAME, strMessageType);

        if (strMessageType.equalsIgnoreCase(GPushMessageParamDef.MSG_TYPE_NOTIFICATION))
        {
            Map<String, String> oDataParams = oMessage.getExtra();

            if ((oDataParams != null) && !oDataParams.isEmpty() && oDataParams.containsKey(GPushInterface.GPUSH_MSG_ID_PARAM))
            {
                String strMsgID = oDataParams.get(GPushInterface.GPUSH_MSG_ID_PARAM);

                // A non-empty id string sets msg_id; otherwise it stays -1.
                if (strMsgID != null && !TextUtils.isEmpty(strMsgID))
                    nMsgID = Integer.parseInt(strMsgID);
            }

            if ((oDataParams != null) && !oDataParams.isEmpty())
                sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_EXTRA_PARAM_NAME, (Serializable) oDataParams);

            // The notify id is sent even when the extras map is empty and left out.
            sdgPushServiceIntent.putExtra("notification_id", oMessage.getNotifyId());
        }
        else
        {
            // For pass-through messages, the raw content is sent as msg_extra, and the parsed form
            // is used only for its message id.
            GPushVendorPushCommonLogicalHandler.GPushPassThroughMsg oPassThroughMsg = GPushVendorPushCommonLogicalHandler.parsePassThroughMsg(oMessage.getContent());
            nMsgID = oPassThroughMsg.m_nMsgID;
            sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_EXTRA_PARAM_NAME, oMessage.getContent());
        }

        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_ID_PARAM_NAME, nMsgID);
        sdgPushServiceIntent.putExtra(GPushMessageParamDef.MSG_SOURCE_PARAM_NAME, GPushMessageParamDef.MSG_SOURCE_FROM_MI_PUSH);
        GPushBaseUtility.doPushServiceLogger("mi push notify message. package name is: " + context.getPackageName() + ", type is: " + strMessageType + ", mi msg id is:" + oMessage.getMessageId() + ", gpush_msg_id is: " + String.valueOf(nMsgID));
        context.startService(sdgPushServiceIntent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage oMessage)
    {
        // Defers to the SDK only; command results are not forwarded to the service.
        super.onCommandResult(context, oMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage oMessage)
    {
        super.onNotificationMessageArrived(context, oMessage);
        GPushBaseUtility.doPushServiceLogger("mi push message arrived, msg id is: " + oMessage.getMessageId() + ", msg contents is: " + oMessage.getDescription());
        // Reported as a received notification, separately from any later click.
        notifyMessage(context, oMessage, GPushMessageParamDef.MSG_TYPE_NOTIFICATION, GPushMessageParamDef.MSG_STATE_RECEIVED);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage oMessage)
    {
        super.onNotificationMessageClicked(context, oMessage);
        GPushBaseUtility.doPushServiceLogger("mi push message clicked, msg id is: " + oMessage.getMessageId());
        handleNotificationClicked(context, oMessage);
        notifyMessage(context, oMessage, GPushMessageParamDef.MSG_TYPE_NOTIFICATION, GPushMessageParamDef.MSG_STATE_CLICKED);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage oMessage)
    {
        super.onReceivePassThroughMessage(context, oMessage);
        GPushBaseUtility.doPushServiceLogger("mi push message arrived, msg id is: " + oMessage.getMessageId() + ", msg contents is: " + oMessage.getContent());

        if (context != null)
            notifyMessage(context, oMessage, GPushMessageParamDef.MSG_TYPE_TRANSPARENT_TRANSMISSION, GPushMessageParamDef.MSG_STATE_RECEIVED);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage oMessage)
    {
        super.onReceiveRegisterResult(context, oMessage);

        // The id is read from MiPushClient rather than from oMessage, and it is passed on whatever
        // the command result was.
        String strRegId = MiPushClient.getRegId(context);
        GPushInterface.receivedMiPushRegisterResult(strRegId);
        GPushBaseUtility.doPushServiceLogger("mi push register completed, the reg id is: " + strRegId);
    }
}
