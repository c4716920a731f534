/*
 * Receives push messages meant for the app rather than for the notification bar. For each arriving
 * intent it calls the base receiver's accessors for the message extra and the message id.
 */
package com.nornetia.bop.gpush;

import android.content.Context;
import android.content.Intent;

import com.belvatro.sdgpushnotificationservice.GPushCustomMsgReceiver;

/**
 * 自定义消息广播接收器，用于监听GPush推送的自定义消息（非通知栏消息）
 */
public class CCustomMsgReceiver extends GPushCustomMsgReceiver {

    @Override
    public void onCustomMsgArrived(Context context, Intent msgIntent) {
        getMsgExtra(msgIntent);
        getMsgId(msgIntent);
    }
}
