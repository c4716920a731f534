package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.nornetia.bop.mi.R;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.config.Sandbox;
import com.nornetia.gameplus.login.LoginController;
import com.nornetia.gameplus.newsdpmobile.GLoginDialog;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountPart2Endpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    private static Dialog page(int view) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof GLoginDialog && dialog.isShowing() && dialog.findViewById(view) != null) {
                return dialog;
            }
        }
        throw new AssertionError("page not shown");
    }

    @Test
    public void eachOlderEntryOpensItsPage() throws Exception {
        AccountPart2Endpoints.install();
        Sandbox.used = true;
        Config.GUEST_ENABLE = Config.WEIBO_ENABLE = Config.WEIXIN_ENABLE = Config.DAOYU_ENABLE = false;
        LoginController.destroyInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginCallback callback = new LoginCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
            }
        };

        LoginUI.showUI(activity, callback);
        page(R.id.tv_get_sms_code).dismiss();
        LoginUI.showActivateUI(activity, callback);
        assertTrue(GLoginDialog.hasShowDialog);
        page(R.id.et_input_activate).dismiss();
        LoginUI.showRealInfoUI(activity, callback);
        page(R.id.et_fill_real_name).dismiss();
        assertFalse(GLoginDialog.hasShowDialog);
    }
}
