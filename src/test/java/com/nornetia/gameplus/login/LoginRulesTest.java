/*
 * Checks the rules that the login flows rest on, using a Robolectric activity as the Context for
 * every call. LoginData keeps one current login, and QuickLoginData keeps a capped list of saved
 * logins with the newest first. PhoneStrUtil splits "code-number" strings, joins them back and
 * validates them. LoginManager reports a page code to its callback for each navigation call. The
 * Config login flags are static, so setUp resets them before each test; LoginManager's start page
 * depends on GUEST_ENABLE.
 */
package com.nornetia.gameplus.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.impl.object.QuickLoginModel;
import com.nornetia.gameplus.login.model.LoginManager;
import com.nornetia.gameplus.login.model.QuickLoginData;
import com.nornetia.gameplus.utils.PhoneStrUtil;
import com.nornetia.gameplus.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the login jobs rest on: saved logins, quick-login list, phone strings, page routing. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * A fresh activity for each test; it is the only Context that the storage and validation calls
     * receive.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These Config fields are static and keep their values across tests in one JVM. Clearing
        // them makes doStart in the routing test begin from guest login off, which gives page 101
        // rather than 100.
        Config.GUEST_ENABLE = false;
        Config.WEIBO_ENABLE = false;
        Config.WEIXIN_ENABLE = false;
        Config.DAOYU_ENABLE = false;
    }

    /**
     * A login with an empty userid and phone and a non-empty guestId is a guest login in these
     * tests. The ticket is derived from the autokey so a round trip can be checked, e.g. autokey
     * "k1" gives ticket "t-k1".
     */
    private static LoginInfoModel login(String userid, String phone, String guestId, String autokey) {
        LoginInfoModel model = new LoginInfoModel();
        model.setUserid(userid);
        model.setPhone(phone);
        model.setGuestId(guestId);
        model.setAutokey(autokey);
        model.setTicket("t-" + autokey);
        return model;
    }

    /**
     * Reads the saved quick list back in its stored order. Each entry becomes its phone string, or
     * "guest " plus its id when the guest id is non-empty, so a single list comparison checks both
     * order and content.
     */
    private List<String> quickPhones() {
        List<String> phones = new ArrayList<>();
        for (QuickLoginModel.QuickItem item : QuickLoginData.getQuickLogin(activity).getQuickArray()) {
            phones.add(item.getGuestId().isEmpty() ? item.getPhoneStr() : "guest " + item.getGuestId());
        }
        return phones;
    }

    @Test
    public void loginDataKeepsTheUserOrTheGuestLogin() {
        LoginData.setLoginInfo(activity, login("100", "+86-13800000001", "", "k1"));
        LoginInfoModel user = LoginData.getLoginInfo(activity);
        assertEquals("100", user.getUserid());
        assertEquals("+86-13800000001", user.getPhone());
        assertEquals("k1", user.getAutokey());
        assertEquals("t-k1", user.getTicket());
        // isGuest is false here because the saved model has an empty guestId.
        assertFalse(user.isGuest());

        // Forgetting clears autokey, userid and ticket; the phone stays for the next login.
        LoginData.setLoginInfo(activity, null);
        // After saving null, the autokey reads back as an empty string rather than null.
        assertEquals("", LoginData.getLoginInfo(activity).getAutokey());
        // Read straight from preferences under LoginData.KEY_LOGIN_PHONE, which shows where the
        // kept phone is stored.
        assertEquals("+86-13800000001", SharedPreferencesUtil.getSharedPreferencesValue(activity, LoginData.KEY_LOGIN_PHONE, ""));

        LoginData.setLoginInfo(activity, login("", "", "90000001", "k2"));
        LoginInfoModel guest = LoginData.getLoginInfo(activity);
        assertTrue(guest.isGuest());
        assertEquals("90000001", guest.getGuestId());
        assertEquals("k2", guest.getAutokey());
        assertEquals("", guest.getUserid());

        // A guest login saved over a user login, with no logout between, is read as the guest.
        LoginData.setLoginInfo(activity, login("100", "+86-13800000001", "", "k1"));
        LoginData.setLoginInfo(activity, login("", "", "90000001", "k2"));
        assertTrue(LoginData.getLoginInfo(activity).isGuest());
        // The guest save replaces the earlier userid instead of merging with it, so the user's
        // "100" does not survive.
        assertEquals("", LoginData.getLoginInfo(activity).getUserid());
    }

    @Test
    public void quickLoginDataKeepsTheFiveNewestDistinctLogins() {
        // Before any save, the list reports empty and getFirstItem gives "" rather than null.
        assertTrue(QuickLoginData.isEmpty(activity));
        assertEquals("", QuickLoginData.getFirstItem(activity));
        // Six saves, e.g. i = 3 gives userid "103", phone "+86-13800000003" and autokey "k3"; the
        // first one saved (101) is the one expected to drop out.
        for (int i = 1; i <= 6; i++) {
            QuickLoginData.setQuickLogin(activity, login("10" + i, "+86-1380000000" + i, "", "k" + i));
        }
        assertEquals(List.of("+86-13800000006", "+86-13800000005", "+86-13800000004", "+86-13800000003",
                "+86-13800000002"), quickPhones());
        // A login again moves to the front with its new autokey; one without an autokey is not kept.
        QuickLoginData.setQuickLogin(activity, login("103", "+86-13800000003", "", "k3b"));
        QuickLoginData.setQuickLogin(activity, login("107", "+86-13800000007", "", ""));
        assertEquals(List.of("+86-13800000003", "+86-13800000006", "+86-13800000005", "+86-13800000004",
                "+86-13800000002"), quickPhones());
        // Lookup is by userid, and it returns the autokey from the latest save of that user.
        assertEquals("k3b", QuickLoginData.getQuickLoginData(activity, "103").getAutoKey());
        assertNull(QuickLoginData.getQuickLoginData(activity, "107"));

        // Trace: the list is 3,6,5,4,2. The guest goes to the front and pushes out 2, giving
        // guest,3,6,5,4. Removing the guest gives 3,6,5,4, and removing 105 leaves 3,6,4. For a
        // guest entry at the front, getFirstItem yields its guest id.
        QuickLoginData.setQuickLogin(activity, login("", "", "90000001", "kg"));
        assertEquals("90000001", QuickLoginData.getFirstItem(activity));
        QuickLoginData.removeQuickLoginGuestData(activity);
        QuickLoginData.removeQuickLoginData(activity, "105");
        // The guest pushed the oldest out; it is gone again, and so is 105.
        assertEquals(List.of("+86-13800000003", "+86-13800000006", "+86-13800000004"), quickPhones());
    }

    @Test
    public void phoneStringsSplitAndNumbersAreChecked() {
        // The country code is the part before "-". Empty input falls back to "+86", and a string
        // that starts with "-" gives "".
        assertEquals("+852", PhoneStrUtil.getPhoneCountryCode("+852-51234567"));
        assertEquals("+86", PhoneStrUtil.getPhoneCountryCode(""));
        assertEquals("", PhoneStrUtil.getPhoneCountryCode("-13800000000"));
        // The number is the part after "-". A string with no "-" gives "", even when it is all
        // digits.
        assertEquals("51234567", PhoneStrUtil.getPhoneNum("+852-51234567"));
        assertEquals("13800000000", PhoneStrUtil.getPhoneNum("-13800000000"));
        assertEquals("", PhoneStrUtil.getPhoneNum("13800000000"));
        // Both parts are trimmed and then joined with "-".
        assertEquals("+86-13800000000", PhoneStrUtil.getPhoneStr(" +86 ", (CharSequence) " 13800000000 "));
        // For "+86" only the bare number comes back. Other codes are prefixed with no separator:
        // "+1" and "5551234" give "+15551234".
        assertEquals("13800000000", PhoneStrUtil.getPhone("+86", "13800000000"));
        assertEquals("+15551234", PhoneStrUtil.getPhone("+1", "5551234"));

        // In these cases +86 accepts 11 digits but not 10, +852 accepts 8 digits but not 5, and a
        // letter fails for +1. For passwords, 5 characters are rejected and 6 accepted.
        assertTrue(PhoneStrUtil.isPhoneFormatRight(activity, "+86", new String[]{"13800000000"}));
        assertFalse(PhoneStrUtil.isPhoneFormatRight(activity, "+86", new String[]{"1380000000"}));
        assertTrue(PhoneStrUtil.isPhoneFormatRight(activity, "+852", new String[]{"51234567"}));
        assertFalse(PhoneStrUtil.isPhoneFormatRight(activity, "+852", new String[]{"51234"}));
        assertFalse(PhoneStrUtil.isPhoneFormatRight(activity, "+1", new String[]{"555a1234"}));
        assertFalse(PhoneStrUtil.isPasswordFormatRight(activity, "12345"));
        assertTrue(PhoneStrUtil.isPasswordFormatRight(activity, "123456"));
    }

    @Test
    public void loginManagerRoutesThePages() {
        // Collects only the page argument of each callback, in call order.
        List<Integer> pages = new ArrayList<>();
        LoginManager manager = new LoginManager();
        // init runs before any do call and gives the manager its Context.
        manager.init(activity);
        // With guest login off, start goes straight to page 101. Turning GUEST_ENABLE on makes the
        // next start go to 100, the mode page.
        manager.doStart(null, (code, msg, prev, page, data) -> pages.add(page));
        Config.GUEST_ENABLE = true;
        manager.doStart(null, (code, msg, prev, page, data) -> pages.add(page));
        assertEquals(List.of(101, 100), pages);

        pages.clear();
        manager.doClickSmsLogin((code, msg, prev, page, data) -> pages.add(page));
        manager.doClickPwdLogin((code, msg, prev, page, data) -> pages.add(page));
        // The phone passed here is kept in the manager's login context, which is checked once the
        // routing is done.
        manager.doClickForgetPassword("+86-13800000001", (code, msg, prev, page, data) -> pages.add(page));
        manager.doBack((code, msg, prev, page, data) -> pages.add(page));
        manager.doBack((code, msg, prev, page, data) -> pages.add(page));
        manager.doBack((code, msg, prev, page, data) -> pages.add(page));
        // The mode page has no way back: nothing happens.
        manager.doBack((code, msg, prev, page, data) -> pages.add(page));
        manager.doClose(null, (code, msg, prev, page, data) -> pages.add(page));
        // Trace: SMS 101, password 102, forget 110, then back, back, back gives 102, 101, 100. The
        // fourth back adds nothing, and close reports 1.
        assertEquals(List.of(101, 102, 110, 102, 101, 100, 1), pages);
        assertEquals("+86-13800000001", manager.getLoginContext().inputPhoneStr);

        // Saved logins open the quick list; "other account" never does.
        pages.clear();
        // One saved login makes doStart open page 112. Other-account and removing the only saved
        // login both lead to 100, since GUEST_ENABLE is still on from above.
        QuickLoginData.setQuickLogin(activity, login("101", "+86-13800000001", "", "k1"));
        manager.doStart(null, (code, msg, prev, page, data) -> pages.add(page));
        manager.doOtherLogin((code, msg, prev, page, data) -> pages.add(page));
        manager.doQuickLoginRemove(activity, "101", (code, msg, prev, page, data) -> pages.add(page));
        assertEquals(List.of(112, 100, 100), pages);
    }
}
