package com.nornetia.gameplus.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorveno.fenshuajiang.client.GameClientActivity;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.quararex.ghome.sdk.Answer;

import engine.Start;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;
import standin.GHomeEndpoints;

/** Drives the login dialog on the game as a person would: taps and typing on its pages, answers awaited. */
public abstract class LoginScreens {
    protected Activity activity;
    protected volatile Integer code;
    protected Map<String, String> data;
    private final Map<String, Long> lastTap = new HashMap<>();

    /** The servers; the client config offers the phone login alone, listing any third-party login a test enables. */
    @Before
    public void serve() {
        Start.serve();
        GHomeEndpoints.clientConfig.putAll(Map.of("guest_enable", "0", "show_guest_confirm", "0", "display_thirdaccout", "1"));
    }

    /**
     * Launches the game; returns once it holds the server's client config (until then it has the
     * settings that an earlier launch in this JVM left).
     */
    protected static GameClientActivity launch() {
        GameClientActivity game = Start.game();
        Answer.until(() -> GHomeEndpoints.clientConfig.equals(Map.of("guest_enable", on(Config.GUEST_ENABLE),
                "show_guest_confirm", on(Config.SHOW_GUEST_CONFIRM), "weibo_enable", on(Config.WEIBO_ENABLE),
                "weixin_enable", on(Config.WEIXIN_ENABLE), "daoyu_enable", on(Config.DAOYU_ENABLE),
                "display_thirdaccout", on(Config.DISPLAY_THRIDACCOUNT))));
        return game;
    }

    private static String on(boolean enabled) {
        return enabled ? "1" : "0";
    }

    /**
     * Opens the login dialog in a mode (LoginDialog.MODE_*) on the game, which the first open
     * launches; its outcome lands in code/data.
     */
    protected void open(int mode) {
        if (activity == null) {
            activity = launch();
        }
        code = null;
        LoginCallback outcome = (c, m, d) -> {
            data = d;
            code = c;
        };
        int style = ResourceFinder.getStyleId(activity, "gl_dialog_login");
        if (mode == LoginDialog.MODE_LOGIN) {
            LoginController.getInstance().startLogin(activity, style, outcome);
        } else {
            new LoginDialog(activity, style, mode, outcome).show();
        }
        idle();
    }

    protected int outcome() {
        Answer.until(() -> code != null);
        return code;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The topmost shown dialog that holds the view, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(String id) {
        int res = ResourceFinder.getId(activity, id);
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(res) != null) {
                return (T) d.findViewById(res);
            }
        }
        return null;
    }

    /** Waits until a shown dialog holds the view. */
    protected <T extends View> T page(String id) {
        Answer.until(() -> find(id) != null);
        return find(id);
    }

    /** A tap; a second one on the same view waits out its listener's one-second fast-click guard. */
    protected void tap(String id) {
        View v = page(id);
        long wait = lastTap.getOrDefault(id, 0L) + 1100 - System.currentTimeMillis();
        try {
            Thread.sleep(Math.max(0, wait));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastTap.put(id, System.currentTimeMillis());
        v.performClick();
        idle();
    }

    protected void type(String id, String text) {
        ((TextView) page(id)).setText(text);
    }

    /** The last code that the stand-in server sent to the phone. */
    protected static String smsCode(String phone) {
        String prefix = "sms code to " + phone + ": ";
        Answer.until(() -> AccountEndpoints.LOG.stream().anyMatch(l -> l.startsWith(prefix)));
        String code = null;
        for (String line : AccountEndpoints.LOG.toArray(new String[0])) {
            code = line.startsWith(prefix) ? line.substring(prefix.length()) : code;
        }
        return code;
    }

    /** Phone, code, enter on the SMS login page (also the guest's bind page). */
    protected void smsLogin(String phone) {
        type("et_input_phone", phone);
        tap("tv_get_sms_code");
        type("et_sms_code", smsCode("+86-" + phone));
        tap("tv_enter_game");
    }

    protected void assertLoggedIn(String userid) {
        assertEquals(0, outcome());
        assertEquals(userid, data.get("userid"));
    }

    /** Logs in as a guest from the login-mode page; the test's first open, as the server offers guests from the launch. */
    protected void guestLogin() {
        GHomeEndpoints.clientConfig.put("guest_enable", "1");
        open(LoginDialog.MODE_LOGIN);
        tap("cb_login_agreement");
        tap("tv_login_mode_guest");
        assertEquals(0, outcome());
    }

    /** An app here that answers the intent. */
    protected void installApp(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = intent.getPackage() == null ? "app.of.the.intent" : intent.getPackage();
        app.activityInfo.name = "Answer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }
}
