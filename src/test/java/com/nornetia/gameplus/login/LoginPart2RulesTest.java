/*
 * Checks the rules beneath the later login jobs: how RealInfoData decides on real-name pages, and
 * in what order a new account meets its pages. It also follows GuestManager's upgrade steps with
 * their single finish, and what pay mode does for an account and for a guest. The GuestManager
 * test records each StatusCallback step as code, page and data in thread-safe lists, because steps
 * can arrive from other threads. It then uses step() to wait for a given page before reading what
 * that page was given.
 */
package com.nornetia.gameplus.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.login.model.GuestManager;
import com.nornetia.gameplus.login.model.RealInfoData;
import com.nornetia.gameplus.login.model.StatusCallback;
import com.quararex.ghome.sdk.Answer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.AccountPart2Endpoints;
import standin.GHomeEndpoints;

/** The rules under the later login jobs: real-name gates, the pages after a login, guest and pay steps. */
@RunWith(RobolectricTestRunner.class)
public class LoginPart2RulesTest extends LoginScreens {

    @Test
    public void realInfoGatesFollowTheServerFlagsAndWhatWasDoneOrDeclined() {
        RealInfoData gates = new RealInfoData();
        LoginInfoModel login = new LoginInfoModel();
        // The account has no real name yet, the login gate is on and pay is forced.
        login.setHas_realInfo("0");
        login.setRealInfo_status("1");
        login.setRealInfo_force_pay("1");
        gates.updateRealInfo(login);
        // The pay page shows on the force flag alone; the login page needs its own flag.
        assertTrue(gates.showForLogin() && gates.showForPay() && gates.isForceForPay());
        assertFalse(gates.isForceForLogin());
        // Declining at login clears only the login page; the pay page still shows.
        gates.cancelRealInfo();
        assertFalse(gates.showForLogin());
        assertTrue(gates.showForPay());
        gates.cancelPayRealInfo();
        assertFalse(gates.showForPay());
        // A new login asks again at login, but a declined pay page stays declined.
        gates.initData();
        gates.updateRealInfo(login);
        assertTrue(gates.showForLogin());
        assertFalse(gates.showForPay());
        // Only this reset makes the pay page show again.
        gates.setHasShowFullRealInfoForPay(false);
        assertTrue(gates.showForPay());
        // Filling in the real name turns off both pages.
        gates.fillRealInfo();
        assertFalse(gates.showForLogin() || gates.showForPay());
        // An account that already has its real name leaves the flags as they were.
        login.setHas_realInfo("1");
        gates.initData();
        gates.updateRealInfo(login);
        assertFalse(gates.showForLogin() || gates.showForPay());
    }

    @Test
    public void aNewAccountSetsItsPasswordThenRealNameThenActivation() {
        AccountPart2Endpoints.realNameAtLogin = true;
        AccountPart2Endpoints.activationNeeded = true;
        open(LoginDialog.MODE_LOGIN);
        smsLogin("13800000010");
        // A three-character password is refused, since it must be 6 to 20 characters.
        type("et_reset_psd_input_psd", "123");
        tap("tv_reset_psd_enter_game");
        Answer.until(() -> "密码须为6-20位".equals(ShadowToast.getTextOfLatestToast()));
        type("et_reset_psd_input_psd", "password10");
        tap("tv_reset_psd_enter_game");
        type("et_fill_real_name", "王五");
        type("et_fill_id", "11010519491231002X");
        // The order is password, then real name, then activation; each page appears only after the
        // one before it is done.
        tap("tv_confirm_real_name");
        type("et_input_activate", AccountPart2Endpoints.issueActivationCode());
        tap("tv_activate_enter_game");
        AccountEndpoints.Account a = AccountEndpoints.account("+86-13800000010");
        assertLoggedIn(a.userid);
        assertEquals("password10", a.password);
        assertEquals("王五", a.realName);
    }

    @Test
    public void guestManagerStepsFromPhoneAuthToTheNamedBindAndItsSingleFinish() {
        guestLogin();
        String guestId = data.get("userid");
        AccountEndpoints.addAccount("+86-13800000011", "password11");
        List<Object[]> steps = new CopyOnWriteArrayList<>();
        List<Integer> finished = new CopyOnWriteArrayList<>();
        StatusCallback step = (code, msg, prev, page, d) -> steps.add(new Object[]{code, page, d});
        // The finish callback records each status, so a repeated finish would show up in the list.
        GuestManager guest = new GuestManager(new LoginContext(), guestId, null, (status, ctx, sc) -> finished.add(status));
        guest.init(activity);
        guest.doClickGuestUpgrade(step);
        // Starting an upgrade first shows page 101.
        assertEquals(101, steps.get(0)[1]);
        // A wrong code such as "000000" brings page 3 with the wrong-code result.
        guest.doSmsLogin(null, activity, "+86-13800000011", "000000", "4", step);
        assertEquals(AccountEndpoints.WRONG_SMS_CODE, step(steps, 3)[0]);
        guest.doClickSendSms(null, activity, null, "+86-13800000011", "4", false, step);
        guest.doSmsLogin(null, activity, "+86-13800000011", smsCode("+86-13800000011"), "4", step);
        // The naming page 201 suggests the phone number with "#1" and carries the guest id for the
        // bind.
        Map<?, ?> naming = (Map<?, ?>) step(steps, 201)[2];
        assertEquals("+86-13800000011#1", naming.get("accName"));
        assertEquals(guestId, naming.get("guestId"));
        guest.doClickConfirmAccDesc(null, activity, "+86-13800000011", "法师", step);
        assertEquals("法师", ((Map<?, ?>) step(steps, 202)[2]).get("accDesc"));
        guest.doClickConfirmGuestUpgradeFinish(activity, step);
        // A second finish tap must not call the callback again, so the list holds a single 0.
        guest.doClickConfirmGuestUpgradeFinish(activity, step);
        assertEquals(List.of(0), finished);

        // Closing the bind page ends an upgrade as cancelled, once.
        GuestManager cancelled = new GuestManager(new LoginContext(), guestId, null, (status, ctx, sc) -> finished.add(status));
        cancelled.init(activity);
        cancelled.doClickGuestUpgrade(step);
        // Closing twice ends the upgrade with -100 once, appended after the earlier 0.
        cancelled.doClose(null, step);
        cancelled.doClose(null, step);
        assertEquals(List.of(0, -100), finished);
    }

    @Test
    public void payGoesOnWhenNothingIsAskedADeclinedPayRealNameStaysDeclinedAndAGuestMayCancel() {
        AccountPart2Endpoints.realNameAtPay = true;
        GHomeEndpoints.clientConfig.put("guest_enable", "1");
        AccountEndpoints.Account a = AccountEndpoints.addAccount("+86-13800000012", "password12");
        open(LoginDialog.MODE_LOGIN);
        tap("cb_login_agreement");
        tap("tv_login_mode_account");
        // The account button leads into the SMS login for an existing account.
        smsLogin("13800000012");
        assertLoggedIn(a.userid);
        open(LoginDialog.MODE_PAY);
        // Pay's real-name page is not forced for this account, so it can be cancelled.
        assertEquals(View.VISIBLE, page("tv_cancel_real_name").getVisibility());
        tap("tv_cancel_real_name");
        // Cancelling the real name still lets the pay go on with outcome 0.
        assertEquals(0, outcome());
        open(LoginDialog.MODE_PAY);
        // A second pay opening does not ask again and goes straight on.
        assertEquals(0, outcome());
        assertNull(a.realName);

        // Logging out lets the next opening start a guest login instead.
        LoginController.getInstance().doLogout(null, activity);
        open(LoginDialog.MODE_LOGIN);
        tap("tv_other_account_login");
        tap("cb_login_agreement");
        tap("tv_login_mode_guest");
        assertEquals(0, outcome());
        open(LoginDialog.MODE_PAY);
        tap("tv_dialog_cancel");
        // A guest who cancels the bind at pay ends with -100.
        assertEquals(-100, outcome());
    }

    /**
     * Waits until a step for the page has been recorded, then returns the first one for that page,
     * because steps are kept in the order they came.
     */
    private static Object[] step(List<Object[]> steps, int page) {
        Answer.until(() -> steps.stream().anyMatch(s -> s[1].equals(page)));
        return steps.stream().filter(s -> s[1].equals(page)).findFirst().get();
    }
}
