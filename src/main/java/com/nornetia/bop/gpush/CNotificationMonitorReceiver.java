/*
 * Hooks the three notification events of the base push receiver. On arrival it reads, in turn, the
 * notification id, the posting package name, the message id and the extra from the intent. The
 * click and removal callbacks are left empty.
 */
package com.nornetia.bop.gpush;

import android.content.Context;
import android.content.Intent;

import com.belvatro.sdgpushnotificationservice.GPushNotificationMonitorReceiver;

public class CNotificationMonitorReceiver extends GPushNotificationMonitorReceiver {

    @Override
    public void onNotificationMsgReceived(Context context, Intent arrivedIntent) {
        getNotificationID(arrivedIntent);
        getNotificationPackageName(arrivedIntent);
        getMsgID(arrivedIntent);
        getNotificationExtra(arrivedIntent);
    }

    @Override
    public void onNotificationMsgClicked(Context context, Intent clickedIntent) {
    }

    @Override
    public void onNotificationMsgRemoved(Context context, Intent removedIntent) {
    }
}
