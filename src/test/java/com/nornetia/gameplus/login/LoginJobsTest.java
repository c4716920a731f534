/*
 * Walks LoginController's login dialog through taps and typed text against AccountEndpoints on the
 * local server that Start.serve runs, and checks each callback through an Answer. Helpers find the
 * newest shown LoginDialog, look up views by resource name, tap only enabled views and drain the
 * main looper after each tap. They also poll for dialogs, toasts and server log lines that arrive
 * later. Codes sent by SMS, voice or image check are read back from the server log. Before each
 * test the error-code list is cleared and the game launched, and the test waits until the list
 * loaded at launch is in place.
 */
package com.nornetia.gameplus.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetia.gameplus.customized.AlphabetListView;
import com.nornetia.gameplus.dialog.AgreementDialog;
import com.nornetia.gameplus.dialog.CommonDialog;
import com.nornetia.gameplus.dialog.CountryCodeDialog;
import com.nornetia.gameplus.dialog.InputGraphicVerCodeDialog;
import com.nornetia.gameplus.dialog.QuickValidateDialog;
import com.nornetia.gameplus.dialog.VoiceCodeDialog;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gameplus.impl.object.GetErrorCodeResponse;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.login.model.CountryCodeModel;
import com.nornetia.gameplus.login.model.QuickLoginData;
import com.nornetia.gameplus.utils.AndroidJSObject;
import com.nornetia.gameplus.utils.ResourceFinder;
import com.nornetia.gameplus.utils.gson.GsonUtil;
import com.quararex.ghome.sdk.Answer;

import engine.Start;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.StandInServer;

/** The login jobs as a person does them: LoginController.startLogin on the game, which has run GHome.initialize. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private Activity activity;
    private Answer result;

    @Before
    public void launch() {
        Start.serve();
        ErrorCodeUtil.setErrorCodeList(null);
        activity = LoginScreens.launch();
        // The list was cleared before launch, so this waits until the one fetched at launch gives
        // type 1 for that code; checks made earlier would see only defaults.
        Answer.until(() -> ErrorCodeUtil.getTypeByErrorCode("-10869602") == 1);
    }

    // ---- a person's hands and eyes ----

    private void start() {
        // A new Answer per start keeps assertions on the latest login only; an unset code means no
        // callback yet.
        result = new Answer();
        LoginController.getInstance().startLogin(activity, ResourceFinder.getStyleId(activity, "gl_dialog_login"),
                result::callback);
        // Idling lets the dialog show before the test looks for its page.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int id(String name) {
        return ResourceFinder.getId(activity, name);
    }

    private LoginDialog login() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, since agreement, confirm and picker dialogs may be shown above
        // the login dialog; if none is found, the test fails with an AssertionError.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof LoginDialog) {
                return (LoginDialog) shown.get(i);
            }
        }
        throw new AssertionError("no login dialog");
    }

    /** The login dialog's page holds this view. */
    private boolean page(String name) {
        // A page counts as shown only while the dialog shows and holds the named view.
        return login().isShowing() && login().findViewById(id(name)) != null;
    }

    private <T extends View> T view(String name) {
        return login().findViewById(id(name));
    }

    /** The dialog shown last, once it is of this kind. */
    private <T extends Dialog> T top(Class<T> kind) {
        // Dialogs that follow a server reply show later, so this polls until the newest is of the
        // kind and showing.
        Answer.until(() -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return kind.cast(ShadowDialog.getLatestDialog());
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    private void tap(View view) {
        // A tap on a disabled view fails the test instead of doing nothing.
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
    }

    private void tap(Dialog dialog, String name) {
        tap(dialog.findViewById(id(name)));
    }

    private void tap(String name) {
        tap(view(name));
    }

    /**
     * Typing does not idle; the tap that follows drains the looper.
     */
    private void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /** The same button again: a tap within a second of the last is taken as a double tap. */
    private static void pause() throws InterruptedException {
        // 1001 ms is just past that second.
        Thread.sleep(1001);
    }

    /** What the stand-in server logged, group 1 of the last line that matches. */
    static String logged(String regex) {
        Pattern pattern = Pattern.compile(regex);
        String[] found = new String[1];
        Answer.until(() -> {
            // The server's thread appends to LOG, so it is read under the same lock.
            synchronized (AccountEndpoints.LOG) {
                for (String line : AccountEndpoints.LOG) {
                    Matcher m = pattern.matcher(line);
                    if (m.find()) {
                        // Every line is scanned on each poll and the last match wins. With no
                        // group the whole line is returned; a pattern ending in "(\\d+)" returns
                        // the digits alone.
                        found[0] = m.groupCount() > 0 ? m.group(1) : line;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void awaitToast(String text) {
        Answer.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginInfoModel saved(AccountEndpoints.Account account) {
        // Only the id, phone and autokey are filled in.
        LoginInfoModel model = new LoginInfoModel();
        model.setUserid(account.userid);
        model.setPhone(account.phone);
        model.setAutokey(account.autokey);
        return model;
    }

    /** The mode page: tick the agreement, choose the phone login. */
    private void toSmsPage() {
        start();
        assertTrue(page("tv_login_mode_account"));
        tap("cb_login_agreement");
        tap("tv_login_mode_account");
        assertTrue(page("et_sms_code"));
    }

    private void assertLoggedIn(AccountEndpoints.Account account) {
        assertEquals(0, result.await());
        assertEquals(account.userid, result.data.get("userid"));
        assertEquals(account.phone, result.data.get("phone"));
        // The ticket in the reply maps back to the very account object the server holds.
        assertSame(account, AccountEndpoints.accountOfTicket(result.data.get("ticket")));
        // A finished login closes the dialog.
        assertFalse(login().isShowing());
    }

    // ---- the jobs ----

    @Test
    public void startOpensTheModePageOrTheSavedListAndTheAgreementComesFirst() throws Exception {
        start();
        assertTrue(page("tv_login_mode_account"));
        tap("tv_login_mode_account");
        // Without the agreement ticked, choosing a mode asks for it first and the page stays.
        CommonDialog agreement = top(CommonDialog.class);
        assertEquals("请先阅读并同意", text(agreement, "tv_dialog_des_1"));
        assertTrue(page("tv_login_mode_account"));
        tap(agreement, "tv_dialog_confirm");
        tap("tv_agreement");
        AgreementDialog text = top(AgreementDialog.class);
        // The agreement is loaded from the app's assets, and that asset is not empty.
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) text.findViewById(id("webview_agreement"))).getLastLoadedUrl());
        assertTrue(activity.getAssets().open("agreement.html").read() > 0);
        tap(text, "iv_close");
        assertFalse(text.isShowing());
        // Confirming the prompt ticked the agreement box.
        assertTrue(((android.widget.CheckBox) view("cb_login_agreement")).isChecked());
        // The mode button was tapped less than a second ago.
        pause();
        tap("tv_login_mode_account");
        assertTrue(page("et_sms_code"));

        QuickLoginData.setQuickLogin(activity, saved(AccountEndpoints.addAccount("+86-13800000010", "pw1010")));
        start();
        // A saved quick login makes start open the list instead, with no callback.
        assertTrue(page("lv_quick_login_account"));
        assertNull(result.code);
    }

    @Test
    public void smsLoginWithACountryCodeFromThePicker() throws Exception {
        AccountEndpoints.Account account = AccountEndpoints.addAccount("+852-51234567", "pw5123");
        toSmsPage();
        tap("view_country_code");
        CountryCodeDialog picker = top(CountryCodeDialog.class);
        ListView regions = ((AlphabetListView) picker.findViewById(id("alphabet_listView_country_code"))).listView;
        // Row 1 of the picker is the +852 region; clicking it closes the picker and fills the code
        // field.
        assertEquals("+852", ((CountryCodeModel) regions.getAdapter().getItem(1)).getCode());
        regions.performItemClick(null, 1, 1);
        idle();
        assertFalse(picker.isShowing());
        assertEquals("+852", ((TextView) view("tv_country_code")).getText().toString());

        type("et_input_phone", "51234567");
        tap("tv_get_sms_code");
        String code = logged("sms code to \\+852-51234567: (\\d+)");
        // Once a code is sent, the send button is disabled.
        Answer.until(() -> !view("tv_get_sms_code").isEnabled());

        // A wrong code is any six digits other than the one sent.
        type("et_sms_code", code.equals("111111") ? "222222" : "111111");
        tap("tv_enter_game");
        awaitToast("验证码错误或已过期");
        assertNull(result.code);

        // The same enter button was tapped less than a second ago.
        pause();
        type("et_sms_code", code);
        tap("tv_enter_game");
        assertLoggedIn(account);
    }

    @Test
    public void voiceCodeInsteadOfSms() {
        AccountEndpoints.Account account = AccountEndpoints.addAccount("+86-13800000003", "pw0003");
        toSmsPage();
        type("et_input_phone", "13800000003");
        tap("tv_get_voice_code");
        VoiceCodeDialog voice = top(VoiceCodeDialog.class);
        // The voice dialog sends the code from its own button and then disables it.
        tap(voice, "tv_dialog_get_voice_code");
        String code = logged("voice code to \\+86-13800000003: (\\d+)");
        Answer.until(() -> !voice.findViewById(id("tv_dialog_get_voice_code")).isEnabled());
        tap(voice, "iv_close");

        type("et_sms_code", code);
        tap("tv_enter_game");
        assertLoggedIn(account);
    }

    @Test
    public void passwordLoginAndTheRiskDialogOfError32() {
        // A password login on an account at the failure limit is refused with the risk dialog,
        // which moves to the SMS page and keeps the phone.
        AccountEndpoints.addAccount("+86-13800000004", "pw0004").failures = AccountEndpoints.MAX_PASSWORD_FAILURES;
        AccountEndpoints.Account account = AccountEndpoints.addAccount("+86-13800000014", "pw0014");
        toSmsPage();
        tap("tv_psd_login");
        assertTrue(page("et_input_passowrd"));
        type("et_input_phone", "13800000004");
        type("et_input_passowrd", "pw0004");
        tap("tv_password_login");
        CommonDialog risk = top(CommonDialog.class);
        assertEquals("您的帐号存在安全风险，请使用短信验证码登录。", text(risk, "tv_dialog_des_1"));
        tap(risk, "tv_dialog_confirm");
        assertTrue(page("et_sms_code"));
        assertEquals("13800000004", ((EditText) view("et_input_phone")).getText().toString());

        tap("tv_psd_login");
        type("et_input_phone", "13800000014");
        type("et_input_passowrd", "pw0014");
        tap("tv_password_login");
        assertLoggedIn(account);
    }

    @Test
    public void riskChecksAskAnImageCodeOrASliderAndTheSendOrLoginGoesOn() throws Exception {
        toSmsPage();
        type("et_input_phone", "13800000005");
        tap("tv_get_sms_code");
        // After one SMS to this phone, the voice request is met by an image check.
        logged("sms code to \\+86-13800000005");
        tap("tv_get_voice_code");
        VoiceCodeDialog voice = top(VoiceCodeDialog.class);
        tap(voice, "tv_dialog_get_voice_code");
        InputGraphicVerCodeDialog image = top(InputGraphicVerCodeDialog.class);
        ImageView picture = image.findViewById(id("iv_graphic_ver_code"));
        // Waits until the picture the server sent, 98 pixels wide, is on screen.
        Answer.until(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 98);
        // The four-digit answer is read from the server log; once it is confirmed, the voice code
        // is sent and the check closes.
        String answer = logged("image check \\w+ for \\+86-13800000005: (\\d{4})");
        ((EditText) image.findViewById(id("et_input_graphic_ver_code"))).setText(answer);
        tap(image, "tv_graphic_ver_code_confirm");
        logged("voice code to \\+86-13800000005");
        Answer.until(() -> !image.isShowing());
        tap(voice, "iv_close");

        // Check type "2" with one earlier failure makes the password login ask for the slider.
        AccountEndpoints.checkType = "2";
        AccountEndpoints.Account account = AccountEndpoints.addAccount("+86-13800000015", "pw0015");
        account.failures = 1;
        tap("tv_psd_login");
        type("et_input_phone", "13800000015");
        type("et_input_passowrd", "pw0015");
        tap("tv_password_login");
        QuickValidateDialog slider = top(QuickValidateDialog.class);
        WebView page = slider.findViewById(id("webview_quick_validate"));
        // The slider page's URL carries the check's query, which the verify call reuses.
        String url = shadowOf(page).getLastLoadedUrl();
        // What the page's script does once the slider reaches its end.
        HttpURLConnection verify = (HttpURLConnection) new URL(url.replace("/slider?", "/slider/verify?") + "&pos=100")
                .openConnection();
        // The verify reply body is the token that the page would pass through its VALIDATE
        // interface.
        String token;
        try (InputStream in = verify.getInputStream()) {
            token = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((AndroidJSObject) shadowOf(page).getJavascriptInterface("VALIDATE")).quickValidateResult(token);
        assertLoggedIn(account);
    }

    @Test
    public void autoLoginWithTheSavedAutokey() {
        AccountEndpoints.Account account = AccountEndpoints.addAccount("+86-13800000006", "pw0006");
        // A saved login with a good autokey logs in at start without any page.
        LoginData.setLoginInfo(activity, saved(account));
        start();
        assertLoggedIn(account);

        // An autokey that the server refuses (23): the start page.
        LoginInfoModel stale = saved(account);
        stale.setAutokey("0123456789");
        LoginData.setLoginInfo(activity, stale);
        start();
        Answer.until(() -> page("tv_login_mode_account"));
        assertNull(result.code);

        // Any other failure: the auto-login dialog; switching accounts forgets the saved login.
        LoginData.setLoginInfo(activity, saved(account));
        // The auto-login route now answers 500 with an empty body.
        StandInServer.route("/v1/account/loginauto", exchange -> StandInServer.reply(exchange, 500, "text/plain", new byte[0]));
        start();
        CommonDialog retry = top(CommonDialog.class);
        assertEquals("自动登录失败，是否重试？", text(retry, "tv_dialog_des_1"));
        // Confirming the retry question here goes to the mode page without a callback.
        tap(retry, "tv_dialog_confirm");
        assertTrue(page("tv_login_mode_account"));
        assertNull(result.code);
    }

    @Test
    public void quickLoginFromTheSavedList() {
        AccountEndpoints.Account first = AccountEndpoints.addAccount("+86-13800000007", "pw0007");
        AccountEndpoints.Account second = AccountEndpoints.addAccount("+86-13800000017", "pw0017");
        AccountEndpoints.Account stale = AccountEndpoints.addAccount("+86-13800000027", "pw0027");
        QuickLoginData.setQuickLogin(activity, saved(first));
        QuickLoginData.setQuickLogin(activity, saved(second));
        LoginInfoModel staleLogin = saved(stale);
        staleLogin.setAutokey("0123456789");
        QuickLoginData.setQuickLogin(activity, staleLogin);
        start();
        ListView list = view("lv_quick_login_account");
        // All three saved logins are listed.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("+86-13800000017", ((TextView) row.findViewById(id("tv_quick_login_phone_number"))).getText().toString());
        // The arrow on a row deletes that login from the list and from storage.
        tap(row.findViewById(id("iv_quick_login_select_arrow")));
        assertEquals(2, list.getAdapter().getCount());
        assertNull(QuickLoginData.getQuickLoginData(activity, second.userid));

        // The newest entry's autokey is refused (23): ask, then go on by SMS with its phone.
        tap("tv_quick_login_enter_game");
        CommonDialog failed = top(CommonDialog.class);
        assertEquals("快速登录失败，是否还要使用该账号进行登录", text(failed, "tv_dialog_des_1"));
        tap(failed, "tv_dialog_confirm");
        assertTrue(page("et_sms_code"));
        // The SMS page keeps that entry's phone without its country prefix.
        assertEquals("13800000027", ((EditText) view("et_input_phone")).getText().toString());
        // The refused entry is removed from storage.
        assertNull(QuickLoginData.getQuickLoginData(activity, stale.userid));

        // Only the first login is left, and entering the game uses it.
        start();
        tap("tv_quick_login_enter_game");
        assertLoggedIn(first);

        // Logging out keeps the quick list, and its other-account link leads to the mode page.
        LoginController.getInstance().doLogout(null, activity);
        start();
        assertTrue(page("lv_quick_login_account"));
        tap("tv_other_account_login");
        assertTrue(page("tv_login_mode_account"));
    }

    @Test
    public void deletingARowAboveTheChosenOneKeepsTheChoice() {
        AccountEndpoints.Account chosen = AccountEndpoints.addAccount("+86-13800000008", "pw0008");
        QuickLoginData.setQuickLogin(activity, saved(chosen));
        QuickLoginData.setQuickLogin(activity, saved(AccountEndpoints.addAccount("+86-13800000018", "pw0018")));
        start();
        ListView list = view("lv_quick_login_account");
        // Row 1 is chosen, then row 0 above it is deleted; the login that follows must still use
        // the chosen account.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        tap(list.getAdapter().getView(0, null, list).findViewById(id("iv_quick_login_select_arrow")));
        tap("tv_quick_login_enter_game");
        assertLoggedIn(chosen);
    }

    @Test
    public void guestLoginAfterTheConfirmPage() {
        start();
        tap("cb_login_agreement");
        tap("tv_login_mode_guest");
        CommonDialog confirm = top(CommonDialog.class);
        assertEquals("游客帐号的游戏数据容易丢失，建议绑定手机号。", text(confirm, "tv_dialog_des_1"));
        assertNull(result.code);
        // The guest login answers only after this confirmation.
        tap(confirm, "tv_dialog_confirm");
        assertEquals(0, result.await());
        // The guest id in the reply is the one the server logged for this device.
        assertEquals(logged("guest (\\d+) for device"), result.data.get("userid"));
        assertEquals("true", result.data.get("isGuest"));
    }

    @Test
    public void closingAsksFirstAndLogoutForgetsTheSavedLogin() {
        toSmsPage();
        tap("iv_close");
        CommonDialog close = top(CommonDialog.class);
        assertEquals("确定要退出登录吗？", text(close, "tv_dialog_des_1"));
        // Confirming keeps the dialog on its page with no callback; cancelling, below, closes it
        // and answers -100.
        tap(close, "tv_dialog_confirm");
        assertTrue(page("et_sms_code"));
        assertNull(result.code);
        // Back returns to the mode page before closing again.
        tap("iv_back");
        tap("iv_close");
        close = top(CommonDialog.class);
        tap(close, "tv_dialog_cancel");
        assertEquals(-100, result.await());
        assertFalse(login().isShowing());

        AccountEndpoints.Account account = AccountEndpoints.addAccount("+86-13800000009", "pw0009");
        LoginData.setLoginInfo(activity, saved(account));
        LoginController.getInstance().doLogout(null, activity);
        // Logout clears the saved autokey, so the next start opens the mode page.
        assertEquals("", LoginData.getLoginInfo(activity).getAutokey());
        start();
        assertTrue(page("tv_login_mode_account"));
        assertNull(result.code);
    }

    // ---- the rules the jobs rest on ----

    private static GetErrorCodeResponse errorList(String code, String type, String msgFrom, String text, String btn) {
        // The single-entry list is built by concatenation, so no argument may hold a quote or
        // backslash.
        return GsonUtil.fromJson("{\"codeArray\":[{\"code\":\"" + code + "\",\"type\":\"" + type + "\",\"msg_from\":\""
                + msgFrom + "\",\"text\":\"" + text + "\",\"btntext\":\"" + btn + "\"}]}", GetErrorCodeResponse.class);
    }

    @Test
    public void serverErrorsShowAsTheErrorCodeListSays() throws Exception {
        toSmsPage();
        type("et_input_phone", "13800000008");
        type("et_sms_code", "000000");
        // No code was sent to this phone: the server refuses the login (12).
        ErrorCodeUtil.setErrorCodeList(errorList("12", "1", "1", "短信验证码不正确", "重新输入"));
        tap("tv_enter_game");
        CommonDialog error = top(CommonDialog.class);
        assertEquals("短信验证码不正确", text(error, "tv_dialog_des_1"));
        assertEquals("重新输入", text(error, "tv_dialog_confirm"));
        tap(error, "tv_dialog_confirm");
        assertFalse(error.isShowing());

        // Type 3 with msg_from 2 gives the client's own message in a toast, and no new dialog.
        ErrorCodeUtil.setErrorCodeList(errorList("12", "3", "2", "短信验证码不正确", ""));
        pause();
        tap("tv_enter_game");
        awaitToast("验证码错误或已过期");
        // The reduce keeps the last CommonDialog shown, which is still the earlier one.
        assertSame("no new error dialog", error, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CommonDialog).reduce((earlier, later) -> later).get());
        assertNull(result.code);
    }
}
