/*
 * Runs GHomeHttp's secure and plain posts against a local HTTP server that GHomeWire sets up,
 * waiting on an Answer for each reply. The echo route returns the parameters the server decoded,
 * which shows how keys and values are sent. Dropping the server's sessions shows the handshake
 * being repeated, and a route that always answers code 18 shows the retry. Further routes check
 * how failed replies map to codes, and ErrorCodeUtil's lookups are checked with their fallbacks.
 * Sandbox.used is set for each test and cleared after it, and the error-code list starts empty.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.nornetia.gameplus.callback.HttpCallback;
import com.nornetia.gameplus.callback.HttpDefaultCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.config.Sandbox;
import com.nornetia.gameplus.impl.object.GetErrorCodeResponse;
import com.nornetia.gameplus.impl.object.GetTicketResponse;
import com.nornetia.gameplus.utils.gson.GsonUtil;
import com.quararex.ghome.sdk.Answer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GHomeWire;
import standin.StandInServer;

/** The rules of the secure calls (handshake, sign, retry, replies) and of the error-code list. */
@RunWith(RobolectricTestRunner.class)
public class GHomeHttpTest {
    private Activity activity;

    @Before
    public void setUp() {
        // install runs before any route is registered.
        GHomeWire.install();
        // The echo route answers success with the decoded parameters as JSON, so the test sees
        // exactly what reached the server.
        GHomeWire.secure("/test/echo", params -> GHomeWire.ok(new Gson().toJson(params)));
        Sandbox.used = true;
        // An empty list makes ErrorCodeUtil fall back to its defaults; the last test sets its own
        // list.
        ErrorCodeUtil.setErrorCodeList(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void shippedSettings() {
        Sandbox.used = false;
    }

    private Answer post(String path, Map<String, String> params) {
        Answer answer = new Answer();
        GHomeHttp.postSecurity(this, activity, Config.DOMAIN + path, params, answer);
        // await blocks the test thread until the callback has filled the Answer.
        answer.await();
        return answer;
    }

    /** A reply read as a model, as the SDK's calls read theirs. */
    private Answer postForModel(String path) {
        final Answer answer = new Answer();
        GHomeHttp.postSecurity(this, activity, Config.DOMAIN + path, Map.of("a", "1"),
                new HttpDefaultCallback<GetTicketResponse>() {
                    @Override
                    public void callback(int code, String message, GetTicketResponse data) {
                        // The bound object is reduced to "model" or null, so the test can tell
                        // whether the data bound.
                        answer.callback(code, message, data == null ? null : "model");
                    }
                });
        answer.await();
        return answer;
    }

    @Test
    public void secureCallsAreSortedSignedAndHandShakeAgainOnCode18() {
        Map<String, String> params = new HashMap<>();
        // Upper case in the key, and Chinese text, space, &, + and = in the value, check that the
        // value arrives whole.
        params.put("ZoneName", "一区 & +1=2");
        params.put("b", "2");
        params.put("empty", "");
        Answer echo = post("/test/echo", params);
        // Keys lower-cased, empties dropped, values intact, and the server found the sign right.
        assertEquals(0, (int) echo.code);
        // Gson reads the echo into a map whose equals compares entries, so key order does not
        // matter.
        assertEquals(Map.of("b", "2", "zonename", "一区 & +1=2"), new Gson().fromJson(echo.text, Map.class));

        String token = Config.TOKEN;
        // With the server's sessions gone, the client must shake hands again; the call still
        // succeeds and Config.TOKEN changes.
        GHomeWire.forgetSessions();
        assertEquals(0, (int) post("/test/echo", params).code);
        assertNotEquals(token, Config.TOKEN);

        AtomicInteger tries = new AtomicInteger();
        StandInServer.route("/test/expired", exchange -> {
            tries.incrementAndGet();
            // This route answers code 18 on every call, so the count shows exactly one repeat
            // before 18 reaches the caller.
            StandInServer.reply(exchange, 401, "application/json", "{\"code\":18,\"message\":\"expired\",\"data\":\"\"}".getBytes());
        });
        assertEquals(18, (int) post("/test/expired", params).code);
        assertEquals(2, tries.get());
    }

    @Test
    public void aPostSendsTheCallersHeaders() {
        StandInServer.route("/test/header", exchange -> StandInServer.replyJson(exchange,
                "{\"code\":0,\"message\":\"\",\"data\":\"" + exchange.getRequestHeaders().getFirst("X-Test") + "\"}"));
        Map<?, ?>[] reply = new Map<?, ?>[1];
        GHomeHttp.post(this, activity, Config.DOMAIN + "/test/header", Map.of("X-Test", "1"), Map.of("a", "1"),
                (HttpCallback) (code, message, data) -> reply[0] = data);
        Answer.until(() -> reply[0] != null);
        assertEquals("1", reply[0].get("data"));
    }

    @Test
    public void repliesThatDoNotDecryptOrBindGiveServerError() {
        // An error code and message reach the callback as they are, and the data still binds to a
        // model.
        GHomeWire.secure("/test/refuse", params -> GHomeWire.error(4242, "商品不存在"));
        Answer refused = postForModel("/test/refuse");
        assertEquals(4242, (int) refused.code);
        assertEquals("商品不存在", refused.message);
        assertEquals("model", refused.text);

        StandInServer.route("/test/garbage", exchange -> StandInServer.replyJson(exchange,
                "{\"code\":0,\"message\":\"\",\"data\":\"bm90IDNERVM=\"}"));
        // A data field that does not decrypt gives -10869602, and a reply that is not JSON gives
        // -10869601.
        assertEquals(-10869602, (int) postForModel("/test/garbage").code);
        StandInServer.route("/test/html", exchange -> StandInServer.reply(exchange, 200, "text/html", "<html/>".getBytes()));
        assertEquals(-10869601, (int) postForModel("/test/html").code);
    }

    @Test
    public void errorCodeListGivesMessagesKindsAndButtons() {
        // Entry 1 is type 1 and msg_from 1 with a button text; entry 2 is type 3 and msg_from 2
        // with none.
        ErrorCodeUtil.setErrorCodeList(GsonUtil.fromJson("{\"codeArray\":["
                + "{\"code\":\"1\",\"type\":\"1\",\"msg_from\":\"1\",\"text\":\"列表\",\"btntext\":\"好\"},"
                + "{\"code\":\"2\",\"type\":\"3\",\"msg_from\":\"2\",\"text\":\"列表二\"}]}", GetErrorCodeResponse.class));
        assertEquals("列表", ErrorCodeUtil.getMessageByErrorCode("1", "服务端"));
        // With msg_from 2 the caller's message wins unless it is empty, as the next line shows; a
        // code missing from the list gives the caller's text.
        assertEquals("服务端", ErrorCodeUtil.getMessageByErrorCode("2", "服务端"));
        assertEquals("列表二", ErrorCodeUtil.getMessageByErrorCode("2", ""));
        assertEquals("服务端", ErrorCodeUtil.getMessageByErrorCode("9", "服务端"));
        assertEquals(1, ErrorCodeUtil.getTypeByErrorCode("1"));
        assertEquals(3, ErrorCodeUtil.getTypeByErrorCode("2"));
        // A code missing from the list has type 2.
        assertEquals(2, ErrorCodeUtil.getTypeByErrorCode("9"));
        assertEquals("好", ErrorCodeUtil.getBtnTextByErrorCode("1", "确定"));
        // Without a btntext, the caller's button text is used.
        assertEquals("确定", ErrorCodeUtil.getBtnTextByErrorCode("2", "确定"));
    }
}
