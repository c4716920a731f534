/*
 * Stand-in for the Xiaomi game SDK (sign-in and billing service), which no registry serves:
 * only the members that the GHome channel calls.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The service: sign-in answers with the account that it keeps for this device (made on the first
 * sign-in and kept in the app's preferences); billing answers unpaid (-18004, nobody paid) unless
 * a test's own call sets another answer; exit answers 10001. Answers come on the main thread.
 * Codes: login 0 / -12 cancelled / -102 failed (also: not initialised); pay 0 / -18004 cancelled /
 * -18005 already bought / other failed.
 */
public class MiCommplatform {
    private static MiCommplatform instance;
    private Context context;
    private MiAppInfo appInfo;
    private int loginAnswer = 0;
    private int payAnswer = -18004;
    private MiBuyInfo lastPurchase;

    public static synchronized void Init(Context context, MiAppInfo appInfo) {
        getInstance().context = context.getApplicationContext();
        getInstance().appInfo = appInfo;
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = appInfo == null ? -102 : loginAnswer;
        final MiAccountInfo account = code == 0 ? deviceAccount() : null;
        answer(new Runnable() {
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener)
            throws RemoteException {
        lastPurchase = buyInfo;
        final int code = payAnswer;
        answer(new Runnable() {
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        answer(new Runnable() {
            public void run() {
                listener.onExit(10001);
            }
        });
    }

    /** For tests: the code that sign-in answers from now on (0: the device's account). */
    public void setLoginAnswer(int code) {
        loginAnswer = code;
    }

    /** For tests: the code that billing answers from now on (0: paid). */
    public void setPayAnswer(int code) {
        payAnswer = code;
    }

    /** The last purchase asked for, as the game handed it over. */
    public MiBuyInfo getLastPurchase() {
        return lastPurchase;
    }

    private MiAccountInfo deviceAccount() {
        SharedPreferences prefs = context.getSharedPreferences("mi_gamecenter_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            prefs.edit().putLong("uid", 1 + (new SecureRandom().nextLong() & 0xFFFFFFFFFFL))
                    .putString("session", UUID.randomUUID().toString()).commit();
        }
        return new MiAccountInfo(prefs.getLong("uid", 0), prefs.getString("session", ""));
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
