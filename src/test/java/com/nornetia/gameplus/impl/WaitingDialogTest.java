/*
 * Tests two waiting dialogs, with the load wait shortened by the ShortWait shadow.
 * impl.WaitingDialog answers -10869629 when its cancel button is pressed and -10869630 when the
 * wait runs out. It stays open after both and can be shown again after dismissal.
 * dialog.WaitingDialog, which takes an activity and a theme, opens a new dialog on a new activity
 * once the earlier activity has been destroyed.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.nornetia.bop.mi.R;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.utils.ResourceFinder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingDialogTest.ShortWait.class)
public class WaitingDialogTest {

    /** A load wait of 3 s instead of minutes. */
    @Implements(GamePlus.class)
    public static class ShortWait {
        @Implementation
        public static int getLoadWaitTime() {
            // At 3000 ms, the timeout falls well within the test's polling window.
            return 3000;
        }
    }

    @Test
    public void cancelAndTimeOutAnswerTheirCodesAndLeaveTheDialogOpen() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A thread-safe list lets a callback from any thread append while the loop below reads its
        // size.
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        WaitingDialog.showUI(activity, new LoginCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                codes.add(code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_cancel).performClick();
        // The cancel click answers at once, before any timer fires.
        assertEquals(-10869629, (int) codes.get(0));

        // Polls for up to 15 seconds, draining the main looper every 50 ms so posted timer work
        // runs, and stops as soon as the timeout answer arrives.
        for (long end = System.nanoTime() + 15_000_000_000L; codes.size() < 2 && System.nanoTime() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-10869630, (int) codes.get(1));
        // Neither answer dismisses the dialog.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Dismissed, the same dialog shows again.
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void theRequestsLoadingDialogShowsOnTheScreenThatAsks() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // The theme is looked up by its style name, since showUI takes a style id.
        int theme = ResourceFinder.getStyleId(first.get(), "gl_app_theme_light");
        com.nornetia.gameplus.dialog.WaitingDialog.showUI(first.get(), theme);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        com.nornetia.gameplus.dialog.WaitingDialog.hideUI(first.get());
        shadowOf(Looper.getMainLooper()).idle();
        // The first activity is destroyed before the next one asks for the dialog.
        first.pause().stop().destroy();

        Activity next = Robolectric.setupActivity(Activity.class);
        com.nornetia.gameplus.dialog.WaitingDialog.showUI(next, theme);
        shadowOf(Looper.getMainLooper()).idle();
        // A different Dialog instance shows on the new activity, not the one made for the
        // destroyed one.
        assertNotSame(firstDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        com.nornetia.gameplus.dialog.WaitingDialog.hideUI(next);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
