/*
 * Walks the login dialog through its later jobs: password reset, first SMS login, real-name and
 * activation pages, extend accounts, guest upgrade and bind, WeChat, Weibo and Daoyu logins, and
 * pay. Each test first sets server behaviour through flags and accounts on the endpoint classes,
 * or by replacing a handler, and then opens the dialog in a mode. It then drives the dialog by
 * typing and tapping named views and checks the stored account and the login result. Where a
 * toast, list or reply comes later, the test waits with Answer.until before going on.
 */
package com.nornetia.gameplus.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.gameplus.login.thirdLogin.DaoyuLogin;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.quararex.ghome.sdk.Answer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.AccountPart2Endpoints;
import standin.GHomeEndpoints;
import standin.GHomeWire;

/** The later jobs of the login dialog, each from its first page to its outcome. */
@RunWith(RobolectricTestRunner.class)
public class LoginPart2JobsTest extends LoginScreens {

    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() {
        AccountEndpoints.Account a = AccountEndpoints.addAccount("+86-13800000001", "forgotten");
        open(LoginDialog.MODE_LOGIN);
        type("et_input_phone", "13800000001");
        tap("tv_psd_login");
        tap("tv_forget_password");
        // The phone number typed on the login page must be carried over into the reset page.
        assertEquals("13800000001", ((TextView) page("et_reset_psd_input_phone")).getText().toString());
        tap("tv_reset_psd_next");
        // smsCode gives the code issued to this number, so the test types what was sent rather
        // than a fixed value.
        type("et_reset_psd_sms_code", smsCode("+86-13800000001"));
        tap("tv_reset_psd_sms_code_next");
        type("et_reset_psd_input_psd", "remembered");
        tap("tv_reset_psd_enter_game");
        assertLoggedIn(a.userid);
        assertEquals("remembered", a.password);
    }

    @Test
    public void firstSmsLoginAsksForAPassword() {
        // No account exists for this number beforehand, so the SMS login creates one and the
        // password page follows.
        open(LoginDialog.MODE_LOGIN);
        smsLogin("13800000002");
        type("et_reset_psd_input_psd", "newpass1");
        tap("tv_reset_psd_enter_game");
        // Looked up only after the login, because the login itself created the account.
        AccountEndpoints.Account a = AccountEndpoints.account("+86-13800000002");
        assertLoggedIn(a.userid);
        assertEquals("newpass1", a.password);
    }

    @Test
    public void realNamePageComesWhenTheServerAsksAndCancelsOnlyWhenNotForced() {
        // The server asks for the real name at login but does not force it, so the cancel button
        // is available.
        AccountPart2Endpoints.realNameAtLogin = true;
        AccountEndpoints.Account a = AccountEndpoints.addAccount("+86-13800000003", "password3");
        open(LoginDialog.MODE_LOGIN);
        smsLogin("13800000003");
        tap("tv_cancel_real_name");
        assertLoggedIn(a.userid);
        // Cancelling still completes the login but leaves the real name unset.
        assertNull(a.realName);

        // The second opening goes to the real-name page again without another SMS login, and with
        // the force flag set the cancel button is hidden.
        AccountPart2Endpoints.realNameForcedAtLogin = true;
        open(LoginDialog.MODE_LOGIN);
        assertEquals(View.GONE, page("tv_cancel_real_name").getVisibility());
        type("et_fill_real_name", "张三");
        type("et_fill_id", "110105194912310021");
        tap("tv_confirm_real_name");
        // The first ID number is refused with a toast; the second differs only in its last
        // character and is accepted.
        Answer.until(() -> "姓名或身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        type("et_fill_id", "11010519491231002X");
        tap("tv_confirm_real_name");
        assertLoggedIn(a.userid);
        assertEquals("张三", a.realName);
    }

    @Test
    public void activationPageRefusesAWrongCodeAndTakesAnIssuedOne() {
        AccountPart2Endpoints.activationNeeded = true;
        AccountEndpoints.Account a = AccountEndpoints.addAccount("+86-13800000004", "password4");
        open(LoginDialog.MODE_LOGIN);
        smsLogin("13800000004");
        type("et_input_activate", "WRONG1");
        tap("tv_activate_enter_game");
        Answer.until(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused activation code must not end the dialog, so no outcome code is set yet.
        assertNull(code);
        // issueActivationCode returns a code that the activation endpoint will accept.
        type("et_input_activate", AccountPart2Endpoints.issueActivationCode());
        tap("tv_activate_enter_game");
        assertLoggedIn(a.userid);
    }

    @Test
    public void extendAccountsAreListedAndTheChosenOneLogsIn() {
        AccountEndpoints.Account master = AccountEndpoints.addAccount("+86-13800000005", "password5");
        AccountPart2Endpoints.addExtendAccount(master, "一号");
        AccountEndpoints.Account second = AccountPart2Endpoints.addExtendAccount(master, "二号");
        open(LoginDialog.MODE_LOGIN);
        smsLogin("13800000005");
        ListView list = page("lv_small_account");
        Answer.until(() -> list.getAdapter() != null);
        // With two extend accounts added, the list has four rows, and row 3 holds the second one
        // added.
        assertEquals(4, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(3, null, list)
                .findViewById(ResourceFinder.getId(activity, "tv_small_account"));
        assertEquals("二号", row.getText().toString());
        // Selecting the row before tapping enter makes the chosen extend account, not the master,
        // log in.
        list.performItemClick(row, 3, 3);
        tap("tv_enter_game");
        assertLoggedIn(second.userid);
    }

    @Test
    public void guestUpgradeBindsToAnOlderAccountUnderTheChosenName() {
        AccountEndpoints.Account owner = AccountEndpoints.addAccount("+86-13800000006", "password6");
        guestLogin();
        open(LoginDialog.MODE_UPGRADE);
        smsLogin("13800000006");
        // The upgrade page suggests a default name, which the test replaces with its own.
        assertEquals("小号1", ((TextView) page("et_guest_upgrade_name")).getText().toString());
        type("et_guest_upgrade_name", "战士");
        tap("tv_guest_upgrade_confirm");
        tap("tv_dialog_confirm");
        // The guest is bound as the owner's first extend account, and that account is the one
        // logged in.
        AccountEndpoints.Account bound = AccountPart2Endpoints.extendAccounts(owner).get(0);
        assertLoggedIn(bound.userid);
        assertEquals("false", data.get("isGuest"));
    }

    @Test
    public void anUpgradeTheServerAsksToConfirmGoesOnOrIsGivenUp() {
        AccountEndpoints.addAccount("+86-13800000009", "password9");
        guestLogin();
        AtomicInteger asked = new AtomicInteger();
        // Every upgrade call is counted and answered with nextAction 100, which makes the dialog
        // ask for confirmation.
        GHomeWire.secure("/v1/account/guestUpgradeLogin", p -> {
            asked.incrementAndGet();
            return GHomeWire.ok("{\"nextAction\":\"100\"}");
        });
        open(LoginDialog.MODE_UPGRADE);
        smsLogin("13800000009");
        // Cancelling the confirmation sends the upgrade request a second time, and the reply
        // brings the dialog back.
        tap("tv_dialog_cancel");
        Answer.until(() -> asked.get() == 2);
        tap("tv_dialog_confirm");
        page("et_sms_code");
        // Confirming leads back to the SMS code page without a third request.
        assertEquals(2, asked.get());
    }

    @Test
    public void guestDialogsBindButtonBindsANewPhoneDirectly() {
        // Guest login is enabled and shows a confirmation dialog before going on.
        GHomeEndpoints.clientConfig.putAll(Map.of("guest_enable", "1", "show_guest_confirm", "1"));
        open(LoginDialog.MODE_LOGIN);
        tap("cb_login_agreement");
        tap("tv_login_mode_guest");
        // The dialog's cancel button leads here into an SMS login for a new number rather than
        // into a guest login.
        tap("tv_dialog_cancel");
        smsLogin("13800000007");
        type("et_reset_psd_input_psd", "password7");
        tap("tv_reset_psd_enter_game");
        tap("tv_dialog_confirm");
        AccountEndpoints.Account owner = AccountEndpoints.account("+86-13800000007");
        assertLoggedIn(owner.userid);
        assertEquals("password7", owner.password);
    }

    @Test
    public void weChatWithoutItsAppAsksToInstallIt() {
        // WeChat is enabled, but no WeChat app is installed.
        GHomeEndpoints.clientConfig.put("weixin_enable", "1");
        open(LoginDialog.MODE_LOGIN);
        tap("cb_login_agreement");
        tap("tv_login_mode_wechat");
        Answer.until(() -> "请安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The login is refused with a toast and the dialog reports no outcome.
        assertNull(code);
    }

    @Test
    public void weiboAuthorisesInItsAppAndLogsInWithTheToken() {
        GHomeEndpoints.clientConfig.put("weibo_enable", "1");
        // Registering a handler for the Weibo SSO intent lets the login start that activity for a
        // result.
        installApp(new Intent(SsoHandler.ACTION_SSO).setPackage(SsoHandler.WEIBO_PACKAGE));
        open(LoginDialog.MODE_LOGIN);
        tap("cb_login_agreement");
        tap("tv_login_mode_weibo");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The test returns the result the Weibo app would send, carrying a uid and an access
        // token.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "5001").putExtra("access_token", "weibo-token"));
        assertEquals(0, outcome());
        // The account log must show a 302 registration under the userid the login returned.
        assertTrue(AccountEndpoints.LOG.contains("registered 302 user as " + data.get("userid")));
    }

    @Test
    public void daoyuAsksItsAppForATicketAndLogsInWithIt() {
        GHomeEndpoints.clientConfig.put("daoyu_enable", "1");
        // An app answering the Daoyu ticket action must exist, or no activity would be started.
        installApp(new Intent("com.mirovik.sdaccountkey.ACTION.GET_DAOYU_TICKET"));
        open(LoginDialog.MODE_LOGIN);
        tap("cb_login_agreement");
        tap("tv_login_mode_daoyu");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DaoyuLogin.REQUEST_CODE_TICKET, asked.requestCode);
        // The returned extra "st" carries the ticket that the login sends on.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("st", "daoyu-ticket"));
        assertEquals(0, outcome());
        assertTrue(AccountEndpoints.LOG.contains("registered 998 user as " + data.get("userid")));
    }

    @Test
    public void payMakesAGuestBindAndGiveTheRealNameThenGoesOn() {
        // The server asks for the real name when paying.
        AccountPart2Endpoints.realNameAtPay = true;
        guestLogin();
        open(LoginDialog.MODE_PAY);
        // Pay mode first asks the guest to bind, which this confirm accepts.
        tap("tv_dialog_confirm");
        smsLogin("13800000008");
        type("et_reset_psd_input_psd", "password8");
        tap("tv_reset_psd_enter_game");
        // After the password, a dialog is confirmed and then the real-name page follows.
        tap("tv_dialog_confirm");
        type("et_fill_real_name", "李四");
        type("et_fill_id", "440308199901010012");
        tap("tv_confirm_real_name");
        AccountEndpoints.Account owner = AccountEndpoints.account("+86-13800000008");
        assertLoggedIn(owner.userid);
        assertEquals("李四", owner.realName);
    }
}
