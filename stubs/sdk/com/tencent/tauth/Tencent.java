// Stand-in for the QQ SDK (com.tencent.tauth): the members the share engine calls.
// The QQ app is not on this machine: a share goes out as startActivityForResult to the QQ package
// (request code 10103 for QQ, 10104 for QZone), and QQ's answer comes back through the app's
// onActivityResult into onActivityResultData, which calls the listener of that share. The answer
// Intent carries "result" = "complete" | "cancel" | "error" (with "errcode", "errmsg",
// "errdetail"); RESULT_CANCELED or no data is a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.tauth.ACTION_SHARE";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final SparseArray<IUiListener> sm_pendingListeners = new SparseArray<IUiListener>();

    private final String m_appId;
    private final Context m_context;

    private Tencent(String appId, Context context) {
        m_appId = appId;
        m_context = context;
    }

    /** Returns null without an app id. */
    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.length() == 0 || context == null) {
            return null;
        }
        return new Tencent(appId, context.getApplicationContext());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE, "shareToQzone");
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode, String action) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE)
                .putExtras(params)
                .putExtra("key_action", action)
                .putExtra("appid", m_appId)
                .putExtra("pkg_name", m_context.getPackageName());
        synchronized (sm_pendingListeners) {
            sm_pendingListeners.put(requestCode, listener);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            synchronized (sm_pendingListeners) {
                sm_pendingListeners.remove(requestCode);
            }
            if (listener != null) {
                listener.onError(new UiError(-6, "start QQ failed", e.toString()));
            }
        }
    }

    /**
     * Hands QQ's answer to the listener given here, or else to the one of the share that asked for
     * this request code. Returns false for other request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        synchronized (sm_pendingListeners) {
            IUiListener pending = sm_pendingListeners.get(requestCode);
            sm_pendingListeners.remove(requestCode);
            if (listener == null) {
                listener = pending;
            }
        }
        if (listener == null) {
            return false;
        }
        String result = data == null ? null : data.getStringExtra("result");
        if (resultCode == Activity.RESULT_CANCELED || result == null || "cancel".equals(result)) {
            listener.onCancel();
        } else if ("error".equals(result)) {
            listener.onError(new UiError(data.getIntExtra("errcode", -1), data.getStringExtra("errmsg"),
                    data.getStringExtra("errdetail")));
        } else {
            listener.onComplete(data.getExtras());
        }
        return true;
    }
}
