/*
 * Drives LoginUI's activation and real-name pages on the launched game, after an SMS login through
 * LoginUI.showUI. The class inherits its view helpers and its activity, code and data fields from
 * LoginScreens. The outcome callback fills code and data, and a null code means no page has called
 * back.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.login.LoginScreens;
import com.quararex.ghome.sdk.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.AccountPart2Endpoints;

/** The older entry points on the game as the start launches it, after a login through LoginUI. */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest extends LoginScreens {

    /**
     * The same callback is passed to every page, so code and data always hold the latest answer.
     */
    private final LoginCallback outcome = (c, m, d) -> {
        data = d;
        code = c;
    };

    private static void awaitToast(String text) {
        Answer.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An SMS login through LoginUI on the launched game; the callback is then free for the page. */
    private String login(String phone) {
        activity = launch();
        AccountEndpoints.Account a = AccountEndpoints.addAccount("+86-" + phone, "password1");
        LoginUI.showUI(activity, outcome);
        smsLogin(phone);
        assertLoggedIn(a.userid);
        // Clearing code makes later null checks mean that the page under test has not answered.
        code = null;
        return a.userid;
    }

    @Test
    public void activationPageTakesAnIssuedCodeAndItsCloseGoesBackToTheLogin() {
        String user = login("13900000001");
        LoginUI.showActivateUI(activity, outcome);
        type("et_input_activate", "WRONG1");
        tap("tv_activate_enter_game");
        // A wrong code gives a toast and keeps the page open without calling back.
        awaitToast("激活码无效");
        assertNull(code);
        // issueActivationCode has the server hand out a code that it then accepts.
        type("et_input_activate", AccountPart2Endpoints.issueActivationCode());
        tap("tv_activate_enter_game");
        assertLoggedIn(user);
        assertNull(find("et_input_activate"));

        code = null;
        LoginUI.showActivateUI(activity, outcome);
        // Closing asks first; cancelling that question returns to the phone login page without a
        // callback.
        tap("iv_close");
        tap("tv_dialog_cancel");
        page("et_input_phone");
        assertNull(code);
    }

    @Test
    public void realNamePageRemindsOfABadIdAndTakesAValidOne() {
        String user = login("13900000002");
        LoginUI.showRealInfoUI(activity, outcome);
        type("et_fill_real_name", "王五");
        type("et_fill_id", "110105194912310021");
        tap("tv_confirm_real_name");
        awaitToast("姓名或身份证号码有误");
        // The accepted id differs from the rejected one only in its last character.
        type("et_fill_id", "11010519491231002X");
        tap("tv_confirm_real_name");
        assertLoggedIn(user);
        // The server keeps the name given on the page.
        assertEquals("王五", AccountEndpoints.account("+86-13900000002").realName);
    }
}
