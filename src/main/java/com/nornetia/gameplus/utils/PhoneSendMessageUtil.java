/*
 * Offers two ways to send an SMS plus a SIM readiness check. getSystemSendMsg opens the messaging
 * app with the text filled in, leaving the send to the user. sendSimMessage sends at once through
 * SmsManager and reports progress as broadcasts carrying the two action constants. checkPhoneType
 * tells whether a ready SIM is present before either is used.
 */
package com.nornetia.gameplus.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * 发送短信工具
 */
public class PhoneSendMessageUtil {
    /**
     * Results of checkPhoneType; YES means the SIM state is ready.
     */
    public static final int PHONE_TYPE_YES = 0;
    public static final int PHONE_TYPE_NONE = 1;

    public static void getSystemSendMsg(Context context, String phone, String smsBody) {
        Uri smsToUri = Uri.parse("smsto:" + phone);
        // ACTION_SENDTO with an smsto: URI targets messaging apps, and "sms_body" fills in the
        // text. No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        context.startActivity(intent);
    }

    public static void sendSimMessage(Context context, String phone, String smsBody) {
        SmsManager sm = SmsManager.getDefault();
        // Both PendingIntents use request code 0 and no flags. A receiver registered for
        // SENT_SMS_ACTION or DELIVERED_SMS_ACTION gets the send and delivery results.
        PendingIntent piSend = PendingIntent.getBroadcast(context, 0,
                new Intent(SENT_SMS_ACTION), 0);
        PendingIntent piDelivered = PendingIntent.getBroadcast(context, 0,
                new Intent(DELIVERED_SMS_ACTION), 0);
        System.out.println("smsCenter==    " + phone);
        sm.sendTextMessage(phone, null, smsBody, piSend, piDelivered);
    }

    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    public static int checkPhoneType(Activity context) {
        int result = PHONE_TYPE_NONE;
        TelephonyManager mgr;
        try {
            System.out.println("TelephonyManager getservice");
            mgr = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // Any state other than SIM_STATE_READY, and any exception getting the service, counts
            // as PHONE_TYPE_NONE.
            switch (mgr.getSimState()) {
                case TelephonyManager.SIM_STATE_READY:
                    result = PHONE_TYPE_YES;
                    break;
                default:
                    result = PHONE_TYPE_NONE;
            }
        } catch (Exception ex) {
            System.out.println("TelephonyManager getservice exception");
            result = PHONE_TYPE_NONE;
        }
        return result;
    }
}
