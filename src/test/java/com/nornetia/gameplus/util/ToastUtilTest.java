/*
 * Checks ToastUtil.showAlertMessage and SDPShowBox under Robolectric. The long message in this
 * test appears in a dialog box that its confirm button dismisses, while the short one arrives as a
 * toast. The box reports confirm and cancel through a LoginCallback with separate codes.
 */
package com.nornetia.gameplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.nornetia.bop.mi.R;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.newsdpmobile.SDPShowBox;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void alertMessageShowsTheBoxOrAToastWhenShort() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling the main looper runs the posted show, so the latest dialog is the box for this
        // message.
        ToastUtil.showAlertMessage(activity, "网络连接失败，请检查网络设置后重试");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        assertEquals("网络连接失败，请检查网络设置后重试", ((TextView) box.findViewById(R.id.tv_dialog_des_1)).getText().toString());
        // Confirm dismisses the box.
        box.findViewById(R.id.tv_dialog_confirm).performClick();
        assertFalse(box.isShowing());

        // The short message shows as a toast, which may appear only after a delay. The loop sleeps
        // and idles for up to five seconds until a toast text exists.
        ToastUtil.showAlertMessage(activity, "已复制");
        for (long end = System.nanoTime() + 5_000_000_000L; ShadowToast.getTextOfLatestToast() == null && System.nanoTime() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boxAnswersConfirmAndCancelThroughItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A thread-safe list collects the code of each callback in click order.
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        LoginCallback callback = new LoginCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                codes.add(code);
            }
        };
        // Confirm is clicked first, then cancel. Each round opens a new box and clicks on the
        // latest dialog.
        for (int button : new int[] {R.id.tv_dialog_confirm, R.id.tv_dialog_cancel}) {
            SDPShowBox.showUI(activity, "提示", "确定退出游戏吗？", "取消", "确定", callback, 4);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
        // Confirm answers 0 and cancel answers -100.
        assertEquals(List.of(0, -100), codes);
    }
}
