package com.nornetia.gameplus.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountEndpoints;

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
        assertEquals("13800000001", ((TextView) page("et_reset_psd_input_phone")).getText().toString());
        tap("tv_reset_psd_next");
        type("et_reset_psd_sms_code", smsCode("+86-13800000001"));
        tap("tv_reset_psd_sms_code_next");
        type("et_reset_psd_input_psd", "remembered");
        tap("tv_reset_psd_enter_game");
        assertLoggedIn(a.userid);
        assertEquals("remembered", a.password);
    }

    @Test
    public void firstSmsLoginAsksForAPassword() {
        open(LoginDialog.MODE_LOGIN);
        smsLogin("13800000002");
        type("et_reset_psd_input_psd", "newpass1");
        tap("tv_reset_psd_enter_game");
        AccountEndpoints.Account a = AccountEndpoints.account("+86-13800000002");
        assertLoggedIn(a.userid);
        assertEquals("newpass1", a.password);
    }
}
