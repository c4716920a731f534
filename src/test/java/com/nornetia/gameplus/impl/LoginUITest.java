package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorveno.fenshuajiang.client.GameClientActivity;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.utils.ResourceFinder;

import engine.Start;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.AccountPart2Endpoints;

/** The older entry points on the game as the start launches it, after a login through LoginUI. */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    private GameClientActivity game;
    private volatile Integer code;
    private Map<String, String> data;
    private final Map<String, Long> lastTap = new HashMap<>();
    private final LoginCallback outcome = (c, m, d) -> {
        data = d;
        code = c;
    };

    /** The view in the topmost shown dialog that holds it, or null. */
    private View find(String id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            View v = d.findViewById(ResourceFinder.getId(game, id));
            if (d.isShowing() && v != null) {
                return v;
            }
        }
        return null;
    }

    private View page(String id) throws InterruptedException {
        Start.await("the view " + id, () -> find(id) != null);
        return find(id);
    }

    /** A tap; a second one on the same view waits out its listener's one-second fast-click guard. */
    private void tap(String id) throws InterruptedException {
        View v = page(id);
        Thread.sleep(Math.max(0, lastTap.getOrDefault(id, 0L) + 1100 - System.currentTimeMillis()));
        lastTap.put(id, System.currentTimeMillis());
        v.performClick();
    }

    private void type(String id, String text) throws InterruptedException {
        ((TextView) page(id)).setText(text);
    }

    private int outcome() throws InterruptedException {
        Start.await("the callback", () -> code != null);
        int c = code;
        code = null;
        return c;
    }

    private void awaitToast(String text) throws InterruptedException {
        Start.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String login(String phone) throws InterruptedException {
        game = Start.launch();
        AccountEndpoints.Account a = AccountEndpoints.addAccount("+86-" + phone, "password1");
        Start.await("the game's login settings", () -> Config.GUEST_ENABLE);
        LoginUI.showUI(game, outcome);
        tap("cb_login_agreement");
        tap("tv_login_mode_account");
        type("et_input_phone", phone);
        tap("tv_get_sms_code");
        String prefix = "sms code to +86-" + phone + ": ";
        Start.await("the SMS", () -> AccountEndpoints.LOG.stream().anyMatch(l -> l.startsWith(prefix)));
        type("et_sms_code", AccountEndpoints.LOG.stream().filter(l -> l.startsWith(prefix)).findFirst().get()
                .substring(prefix.length()));
        tap("tv_enter_game");
        assertEquals(0, outcome());
        return a.userid;
    }

    @Test
    public void activationPageTakesAnIssuedCodeAndItsCloseGoesBackToTheLogin() throws Exception {
        String user = login("13900000001");
        LoginUI.showActivateUI(game, outcome);
        type("et_input_activate", "WRONG1");
        tap("tv_activate_enter_game");
        awaitToast("激活码无效");
        assertNull(code);
        type("et_input_activate", AccountPart2Endpoints.issueActivationCode());
        tap("tv_activate_enter_game");
        assertEquals(0, outcome());
        assertEquals(user, data.get("userid"));
        assertNull(find("et_input_activate"));

        LoginUI.showActivateUI(game, outcome);
        tap("iv_close");
        tap("tv_dialog_cancel");
        page("et_input_phone");
        assertNull(code);
    }

    @Test
    public void realNamePageRemindsOfABadIdAndTakesAValidOne() throws Exception {
        String user = login("13900000002");
        LoginUI.showRealInfoUI(game, outcome);
        type("et_fill_real_name", "王五");
        type("et_fill_id", "110105194912310021");
        tap("tv_confirm_real_name");
        awaitToast("姓名或身份证号码有误");
        type("et_fill_id", "11010519491231002X");
        tap("tv_confirm_real_name");
        assertEquals(0, outcome());
        assertEquals(user, data.get("userid"));
        assertEquals("王五", AccountEndpoints.account("+86-13900000002").realName);
    }
}
