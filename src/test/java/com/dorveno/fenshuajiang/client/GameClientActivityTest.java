package com.dorveno.fenshuajiang.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.belvatro.sdgpushnotificationservice.GPushInterface;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.impl.ErrorCodeUtil;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.GSharePlatformType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import engine.GammaEngine;
import engine.Start;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.GHomeEndpoints;
import standin.GameImageEndpoints;
import standin.PushBroker;
import standin.ShareEndpoints;
import standin.StandInServer;

/** The engine's commands to the game, each through the activity as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class GameClientActivityTest {

    /**
     * Each test sets this engine before sending any command.
     */
    private GammaEngine engine;

    /**
     * Command 1 is login, and a successful login answers with result 2 carrying a JSON object with
     * the username.
     */
    private String login() throws Exception {
        engine.sendCommand(1, "");
        return new JSONObject(await(2)).getString("username");
    }

    /**
     * The prefix includes the trailing space so that waiting for result 1 cannot match "11 ...".
     * The match is removed from results, so the same result is never claimed twice and later
     * emptiness checks see only unclaimed results.
     */
    private String await(int resultId) throws InterruptedException {
        String prefix = resultId + " ";
        Start.await("result " + resultId, () -> engine.results.stream().anyMatch(r -> r.startsWith(prefix)));
        String found = engine.results.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
        engine.results.remove(found);
        return found.substring(prefix.length());
    }

    @Test
    public void startUpInitialisesGHomeShareAndPushAndAsksForStorage() throws Exception {
        // The server starts before the game, and clearing the error codes means the wait below
        // only passes once startup has fetched them from the server.
        Start.serve();
        ErrorCodeUtil.setErrorCodeList(null);
        GameClientActivity game = Start.game();
        Start.await("the server's error codes", () -> !ErrorCodeUtil.getMessageByErrorCode("1003", "").isEmpty());
        awaitShareConfig();
        // The push device id showing up among the broker's connected clients proves the push
        // service connected during startup.
        Start.await("the push connection", () -> PushBroker.connectedClients().contains(GPushInterface.getDeviceID(game)));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
    }

    private static void awaitShareConfig() throws InterruptedException {
        Start.await("the share config", () -> ShareEndpoints.WEIXIN_APP_ID.equals(((GSharePlatformConfig.GShareWeiXinPlatform)
                GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM)).getAppID()));
    }

    @Test
    public void querySdkInfoAnswersGidAndChannel() {
        // No wait is needed here: result 6 is already in the list when sendCommand returns, and it
        // is the only result.
        engine = GammaEngine.of(Start.launch());
        assertTrue(engine.sendCommand(4, "{}"));
        assertEquals(Arrays.asList("6 {\"GID\":\"791000206\", \"PID\":\"G14\"}"), engine.results);
    }

    @Test
    public void loginCancelAndLogout() throws Exception {
        GameClientActivity game = Start.launch();
        engine = GammaEngine.of(game);
        engine.sendCommand(1, "");
        JSONObject login = new JSONObject(await(2));
        assertFalse(login.getString("token").isEmpty());
        assertEquals("791000206", login.getString("gid"));
        assertEquals("G14", login.getString("pid"));
        assertEquals("0", login.getString("isGuest"));
        assertEquals(GPushInterface.getDeviceID(game), login.getString("szPushDeviceID"));
        assertEquals(GamePlus.getDeviceId(game), login.getString("szGHomeDeviceID"));

        // -12 makes the next login answer a cancel, which produces result 3 with an empty payload.
        // Logout (command 2) then answers result 7. The answer is reset at the end because
        // getInstance returns an instance that other logins reuse.
        MiCommplatform.getInstance().setLoginAnswer(-12);
        engine.sendCommand(1, "");
        assertEquals("", await(3));
        engine.sendCommand(2, "");
        assertEquals("", await(7));
        MiCommplatform.getInstance().setLoginAnswer(0);
    }

    private static boolean ordered(String orderId) {
        return GHomeEndpoints.orders.values().stream().anyMatch(o -> orderId.equals(o.get("orderid")));
    }

    @Test
    public void payReachesTheServerAndBillingAnswersUnpaid() throws Exception {
        engine = GammaEngine.of(Start.launch());
        login();
        // Command 3 is pay. With szChannel present, the order reaches GHome keyed by the
        // purchase's CP order id, with nServerID stored as areaid.
        engine.sendCommand(3, "{\"nServerID\":7,\"szAccountID\":\"a1\",\"szOrderID\":\"cp-9\","
                + "\"szProductID\":\"gold60\",\"szChannel\":\"G14\"}");
        Start.await("the order and the purchase", () -> ordered("cp-9")
                && GHomeEndpoints.orders.containsKey(MiCommplatform.getInstance().getLastPurchase().getCpOrderId()));
        Map<String, String> order = GHomeEndpoints.orders.get(MiCommplatform.getInstance().getLastPurchase().getCpOrderId());
        assertEquals("7", order.get("areaid"));
        assertEquals("gold60", order.get("productid"));
        // Unpaid: the engine hears nothing of it; without szChannel no payment starts.
        engine.sendCommand(3, "{\"nServerID\":7,\"szAccountID\":\"a1\",\"szOrderID\":\"cp-10\",\"szProductID\":\"gold60\"}");
        // Lets pending work run so that the absence checks below mean nothing was sent, not that
        // it simply had not arrived yet.
        Start.runSystem();
        assertFalse(ordered("cp-10"));
        assertTrue(engine.results.isEmpty());
    }

    @Test
    public void roleDataEnterGameExitGameAndGuestUpgrade() throws Exception {
        engine = GammaEngine.of(Start.launch());
        String user = login();
        // Submit types 0 to 3 are all sent, but only 0, 1 and 2 reach the server as role reports;
        // type 3 is never reported.
        for (String type : new String[] {"0", "1", "2", "3"}) {
            engine.sendCommand(13, "{\"nServerID\":\"7\",\"szCharID\":\"r1\",\"szCharName\":\"Hero" + type
                    + "\",\"szCharCreateTime\":\"1700000000\",\"szServerName\":\"S7\",\"nGlod\":\"100\","
                    + "\"nSubmitType\":\"" + type + "\"}");
        }
        Start.await("three role reports", () -> GHomeEndpoints.roles.stream().filter(r -> r.get("rolename")
                .matches("Hero[012]") && "7".equals(r.get("areaid"))).count() == 3);
        assertFalse(GHomeEndpoints.roles.stream().anyMatch(r -> "Hero3".equals(r.get("rolename"))));

        // Command 11 records the entered area under the logged-in user's name. Commands 10 and 12
        // together then yield exactly one result, 11, with an empty payload, and nothing else.
        engine.sendCommand(11, "{\"nServerID\":\"8\"}");
        Start.await("the area entered", () -> "8".equals(GHomeEndpoints.areas.get(user)));
        engine.sendCommand(10, "");
        engine.sendCommand(12, "");
        assertEquals("", await(11));
        assertEquals(Arrays.asList(), engine.results);
    }

    @Test
    public void shareFetchesTheImageAndAsksWeChatOrQQ() throws Exception {
        GameClientActivity game = Start.launch();
        engine = GammaEngine.of(game);
        awaitShareConfig();
        engine.sendCommand(9, "{\"strType\":\"Page\",\"strChannel\":\"WeiXin\",\"strImgUrl\":\""
                + StandInServer.url(GameImageEndpoints.PATH) + "\",\"strPageUrl\":\"http://127.0.0.1/raid\","
                + "\"strTitile\":\"Raid\",\"strContent\":\"Boss at 8\"}");
        // WeChat is opened with a plain startActivity from the application, so the intent is read
        // from the application's shadow.
        Start.await("the request to WeChat", () -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(ShareEndpoints.WEIXIN_APP_ID, wechat.getStringExtra("_wxapi_appid"));
        assertEquals("Raid", wechat.getStringExtra("_wxobject_title"));
        assertEquals("Boss at 8", wechat.getStringExtra("_wxobject_description"));
        assertEquals("http://127.0.0.1/raid", wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertTrue(wechat.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        engine.sendCommand(9, "{\"strType\":\"Image\",\"strChannel\":\"QQ\",\"strImgUrl\":\""
                + StandInServer.url(GameImageEndpoints.PATH) + "\"}");
        // A one-slot array lets the lambda store the intent it found so the condition can then
        // inspect it.
        ShadowActivity.IntentForResult[] qq = new ShadowActivity.IntentForResult[1];
        // QQ, unlike WeChat, is opened for a result from the activity, with a non-negative request
        // code.
        Start.await("QQ's share, opened for a result", () -> (qq[0] = shadowOf(game).getNextStartedActivityForResult()) != null
                && "com.tencent.mobileqq".equals(qq[0].intent.getPackage()) && qq[0].requestCode >= 0);
    }

    @Test
    public void shareWaitsForStorageAndItsResultsNameTheChannel() throws Exception {
        GameClientActivity game = Start.launch();
        engine = GammaEngine.of(game);
        // The last permission request is captured after the denial and before sharing, so the
        // assertNotSame below proves the share asked again.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        engine.sendCommand(9, "{\"strType\":\"Image\",\"strChannel\":\"QQ\",\"strImgUrl\":\""
                + StandInServer.url(GameImageEndpoints.PATH) + "\"}");
        Start.runSystem();
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // While storage is denied, the share stops at the permission request and starts no
        // activity.
        assertNull(shadowOf(game).getNextStartedActivity());

        // A cancel or an error is bSucc 0; a platform outside the four has no channel name.
        game.onComplete(GSharePlatformType.QZONE_PLATFORM);
        game.onCancel(GSharePlatformType.QQ_PLATFORM);
        game.onError(GSharePlatformType.SINA_WB_PLATFORM, "busy");
        // The callbacks' results are read only after pending work has run. They arrive in callback
        // order, each as result 8.
        Start.runSystem();
        assertEquals(Arrays.asList("8 {\"szChannel\":\"QQSpace\", \"bSucc\":1}", "8 {\"szChannel\":\"QQ\", \"bSucc\":0}",
                "8 {\"szChannel\":\"\", \"bSucc\":0}"), engine.results);
    }
}
