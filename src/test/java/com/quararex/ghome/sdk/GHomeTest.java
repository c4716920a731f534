package com.quararex.ghome.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.quararex.ghome.sdk.common.Constants;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.Start;

import standin.GHomeEndpoints;

/** The jobs of GHome as the game calls them, on the game that the start launches (it initialises GHome). */
@RunWith(RobolectricTestRunner.class)
public class GHomeTest {
    private Activity activity;
    /**
     * Taken from the singleton, so every test drives the instance that the game's launch sets up.
     */
    private final GHome ghome = GHome.getInstance();

    @Before
    public void launch() throws InterruptedException {
        Start.serve();
        // Cleared before the launch, so the await below waits for a freshly loaded list rather
        // than one left by an earlier test.
        ErrorCodeUtil.setErrorCodeList(null);
        activity = Start.game();
        // Its server work (error codes, config) goes on in the background.
        Start.await("the error codes and config", () -> Config.GUEST_ENABLE && !ErrorCodeUtil.getMessageByErrorCode("1003", "").isEmpty());
    }

    /** The Xiaomi service outlives the game: it answers as it does by default again. */
    @After
    public void defaultAnswers() {
        MiCommplatform.getInstance().setLoginAnswer(0);
        // With -18004 the channel's pay answer becomes ERROR_PAY_CANCEL, which
        // payMakesTheOrderAndTheUnpaidChannelAnswersCancel expects.
        MiCommplatform.getInstance().setPayAnswer(-18004);
    }

    private Map<String, String> login() {
        Answer login = new Answer();
        ghome.login(activity, login);
        // login asserts success, so any test that calls it fails here if the channel or the server
        // refuses.
        assertEquals(0, login.await());
        return login.data;
    }

    private Answer pay(String productId) {
        Answer pay = new Answer();
        // The order id cp-1 and area 7 are fixed, and the pay test finds them again in the order
        // that the server stored.
        ghome.pay(activity, "cp-1", "7", productId, "{}", pay);
        pay.await();
        return pay;
    }

    private int doExtend(int type, String data) {
        Map<String, String> param = new HashMap<>();
        // The data is always put under the key data, so a null argument still adds an entry, with
        // a null value.
        param.put("data", data);
        Answer extend = new Answer();
        ghome.doExtend(activity, type, param, extend);
        return extend.await();
    }

    @Test
    public void initializeLoadsTheServersErrorCodesAndConfig() {
        assertEquals("http://127.0.0.1:18080", Config.DOMAIN);
        assertEquals(1, ErrorCodeUtil.getTypeByErrorCode("-10869602"));
        assertEquals("该商品暂不可购买。", ErrorCodeUtil.getMessageByErrorCode("1003", "商品不存在"));
    }

    @Test
    public void loginGivesTheGameAccountOfTheChannelAccount() {
        Map<String, String> first = login();
        assertEquals("false", first.get("isGuest"));
        assertFalse(first.get("ticket").isEmpty());
        Map<String, String> again = login();
        assertEquals(first.get("userid"), again.get("userid"));
        // A second login keeps the same userid but must bring a new ticket.
        assertNotEquals(first.get("ticket"), again.get("ticket"));

        // With login answer -12 the channel login fails, and GHome reports it as
        // ERROR_CODE_LOGIN_CANCEL.
        MiCommplatform.getInstance().setLoginAnswer(-12);
        Answer cancelled = new Answer();
        ghome.login(activity, cancelled);
        assertEquals(Constants.ERROR_CODE_LOGIN_CANCEL, cancelled.await());
    }

    private int logout() {
        Answer logout = new Answer();
        ghome.logout(activity, logout);
        return logout.await();
    }

    @Test
    public void logoutAnswersSuccess() {
        login();
        assertEquals(0, logout());
    }

    @Test
    public void payMakesTheOrderAndTheUnpaidChannelAnswersCancel() {
        login();
        assertEquals(Constants.ERROR_PAY_CANCEL, (int) pay("gold60").code);
        MiBuyInfo purchase = MiCommplatform.getInstance().getLastPurchase();
        assertEquals("gold60", purchase.getProductCode());
        Map<String, String> order = GHomeEndpoints.orders.get(purchase.getCpOrderId());
        assertEquals("cp-1", order.get("orderid"));
        assertEquals("7", order.get("areaid"));
    }

    @Test
    public void payFailuresAndRefusals() {
        MiCommplatform.getInstance().setPayAnswer(0);
        logout();
        // After logout the server's CODE_NOT_LOGGED_IN comes back, even though the channel's pay
        // answer is set to success.
        assertEquals(GHomeEndpoints.CODE_NOT_LOGGED_IN, (int) pay("gold60").code);
        login();
        assertEquals(0, (int) pay("gold60").code);
        MiCommplatform.getInstance().setPayAnswer(-18003);
        assertEquals(Constants.ERROR_PAY_FAILED, (int) pay("gold60").code);
        Answer refused = pay("nothing");
        assertEquals(GHomeEndpoints.CODE_NO_PRODUCT, (int) refused.code);
        // The message is the text loaded for code 1003, the same one checked in
        // initializeLoadsTheServersErrorCodesAndConfig.
        assertEquals("该商品暂不可购买。", refused.message);
    }

    @Test
    public void doExtendRoleDataExitAndTheRest() {
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"zoneId\":7,\"zoneName\":\"S7\"}";
        assertEquals(0, doExtend(1003, role));
        // The role reaches the server in the background, so the test polls its role list. zoneId 7
        // arrives as areaid "7" and roleLevel as level.
        Answer.until(() -> GHomeEndpoints.roles.stream().anyMatch(r -> "Hero".equals(r.get("rolename"))
                && "3".equals(r.get("level")) && "7".equals(r.get("areaid"))));
        // Data that is not JSON gives ERROR_PARAMS_ERROR. Type 1005 succeeds with no data, and
        // type 1008 is reported as unsupported.
        assertEquals(Constants.ERROR_PARAMS_ERROR, doExtend(1003, "not json"));
        assertEquals(0, doExtend(1005, null));
        assertEquals(Constants.ERROR_OPERATION_NOT_SUPPORTED, doExtend(1008, null));
    }

    @Test
    public void loginAreaReportsTheAreaOfTheAccount() {
        String userid = login().get("userid");
        // loginArea takes no callback, so the test polls the server's area map for the logged-in
        // userid.
        ghome.loginArea(activity, "7");
        Answer.until(() -> "7".equals(GHomeEndpoints.areas.get(userid)));
    }
}
