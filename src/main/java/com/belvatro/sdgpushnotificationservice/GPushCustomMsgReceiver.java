/*
 * Filters broadcasts that carry a custom message for this app. onReceive drops null input and any
 * intent whose custom_msg_id is -1 or missing. It also drops any intent whose package_name is
 * absent or differs from this app's package, ignoring case. It logs a non-empty extra and then
 * hands the intent to the overridable onCustomMsgArrived hook, where subclasses can read the id
 * and extra through the two final helpers.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPushCustomMsgReceiver extends BroadcastReceiver
{
    public GPushCustomMsgReceiver()
    {
    }

    /**
     * Returns null when the intent has no custom_msg_extra string.
     */
    protected final String getMsgExtra(Intent rstInputIntent)
    {
        return rstInputIntent.getStringExtra("custom_msg_extra");
    }

    /**
     * Falls back to -1, the same value onReceive treats as "no custom message", so inside the hook
     * this never returns -1.
     */
    protected final int getMsgId(Intent rstInputIntent)
    {
        return rstInputIntent.getIntExtra("custom_msg_id", -1);
    }

    /**
     * Empty by default for subclasses to override; it runs only after the id and package checks in
     * onReceive pass.
     */
    public void onCustomMsgArrived(Context rstInputContext, Intent rstInputIntent)
    {
    }

    @Override
    public final void onReceive(Context rstInputContext, Intent rstInputIntent)
    {
        if ((null == rstInputContext) || (null == rstInputIntent))
            return;

        String strCurrentAppPackageName = rstInputContext.getPackageName();
        int nCustomMsgId = rstInputIntent.getIntExtra("custom_msg_id", -1);
        if (-1 != nCustomMsgId)
        {
            String strCustomMsgAppPkgName = rstInputIntent.getStringExtra("package_name");
            if ((null != strCustomMsgAppPkgName) && (strCustomMsgAppPkgName.equalsIgnoreCase(strCurrentAppPackageName)))
            {
                String strMsgExtra = rstInputIntent.getStringExtra("custom_msg_extra");
                // The extra only decides whether a log line is written; the hook below runs even
                // when it is null or empty.
                if ((null != strMsgExtra) && (!strMsgExtra.isEmpty()))
                {
                    GPushBaseUtility.doPushServiceLogger("current cusom msg extra is: " + strMsgExtra);
                }

                onCustomMsgArrived(rstInputContext, rstInputIntent);
            }
        }
    }
}
