/*
 * Drives web pay as the game starts it. Each test logs the game in through GHome, then calls
 * PayImpl.goPayActivity and builds PayActivity from the intent the game started. It then plays the
 * web view's part: it fires onPageStarted and fetches the page's HTML itself. The page's bridge
 * call closeWindow ends pay, and its code reaches the PayCallback, which appends it to codes;
 * answer() waits for that list and takes the oldest code. The page has to be loaded before
 * closeWindow, because a close before the page has started gives no answer.
 */
package com.nornetia.gameplus.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorveno.fenshuajiang.client.GameClientActivity;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.config.Config;
import com.quararex.ghome.sdk.Answer;
import com.quararex.ghome.sdk.GHome;

import engine.Start;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PayEndpoints;
import standin.StandInServer;

/** Web pay as the game starts it: the pay page, its bridge, and the order status check. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The logged-in game activity; pay is started from it and its started intents are read back.
     */
    private GameClientActivity game;
    /**
     * The userid from the login answer, passed to goPayActivity with every order.
     */
    private String userid;
    /**
     * The pay callback appends to this list while answer() polls it, so a thread-safe list is
     * used.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

    /** The game, logged in as it logs in. */
    @Before
    public void login() {
        game = Start.launch();
        Answer login = new Answer();
        GHome.getInstance().login(game, login);
        // await blocks until the login answers; 0 is the success code asserted here.
        assertEquals(0, login.await());
        userid = login.data.get("userid");
    }

    /** Starts pay for an order as the game does and opens the pay activity that it asks for. */
    private PayActivity open(String orderId) {
        // The order carries the same order id as the call below, and the token comes from Config.
        OrderModel order = new OrderModel();
        order.orderid = orderId;
        order.productid = "gold60";
        order.itemname = "60金币";
        order.money = "6.00";
        order.token = Config.TOKEN;
        PayImpl.goPayActivity(game, userid, orderId, "7", "gold60", "{}", new PayCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                codes.add(code);
            }
        }, order);
        // The pay activity is not started for real under Robolectric. The intent the game asked
        // for is taken from its shadow and built into PayActivity, and setup lets the activity
        // load its URL.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static WebView webView(PayActivity pay) {
        // Relies on the web view being the first child of the content root.
        return (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the web view does: starts the page and returns its HTML. */
    private static String load(PayActivity pay) throws Exception {
        WebView web = webView(pay);
        // Robolectric's WebView loads nothing. The test reads the URL that was asked for, tells
        // the client the page has started, and downloads the page with URL.openStream.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private int answer() throws InterruptedException {
        Start.await("the pay answer", () -> !codes.isEmpty());
        // remove(0) takes the oldest code, so each call consumes exactly one answer.
        return codes.remove(0);
    }

    @Test
    public void paidOrderFromThePayPageAnswersZero() throws Exception {
        PayActivity pay = open("cp-paid");
        String page = load(pay);
        // The loaded URL is the entrance path with a cipher query.
        assertTrue(shadowOf(webView(pay)).getLastLoadedUrl().startsWith(StandInServer.url("/v1/pay/entrance?cipher=")));
        assertTrue(page, page.contains("gameplus.closeWindow(0, 'cp-paid')"));
        // The order is marked paid on the server before the bridge call, so the status check that
        // follows answers 0.
        PayEndpoints.markPaid("cp-paid");
        pay.closeWindow(0, "cp-paid");
        assertEquals(0, answer());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void orderStatusAndPageAnswersGiveTheirCodes() throws Exception {
        PayActivity pay = open("cp-unpaid");
        // A close before load(), and so before onPageStarted, must produce nothing.
        pay.closeWindow(0, "cp-unpaid");
        assertTrue("no answer before the pay page has started", codes.isEmpty());
        load(pay);
        pay.closeWindow(0, "cp-unpaid");
        // An order the server has not marked paid gives -10869604.
        assertEquals("unpaid", -10869604, answer());

        load(pay = open("cp-none"));
        // An empty order id gives the same code as unpaid.
        pay.closeWindow(0, "");
        assertEquals("no order id", -10869604, answer());

        load(pay = open("cp-cancel"));
        // A page code of -1 gives -10869609.
        pay.closeWindow(-1, "");
        assertEquals("cancelled", -10869609, answer());

        load(pay = open("cp-known"));
        // The id passed to closeWindow differs from the order that was opened.
        pay.closeWindow(0, "cp-unknown");
        assertEquals("an order the server does not know", -10869604, answer());
    }

    @Test
    public void aDownloadLinkOfThePayPageOpensInTheBrowser() throws Exception {
        PayActivity pay = open("cp-download");
        load(pay);
        // Registers an activity that handles http VIEW links, so resolveActivity can find a
        // browser for the link that is opened.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        shadowOf(pay.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(pay.getPackageManager()).addIntentFilterForActivity(browser, links);
        // Firing the download listener with an apk URL makes the pay activity start a VIEW intent,
        // which must resolve to the registered browser.
        shadowOf(webView(pay)).getDownloadListener().onDownloadStart(StandInServer.url("/app.apk"), "", "", "", 1);
        Intent opened = shadowOf(pay).getNextStartedActivity();
        assertEquals(browser, pay.getPackageManager().resolveActivity(opened, 0).activityInfo.getComponentName());
    }

    @Test
    public void backKeyAsksBeforeEndingPay() throws Exception {
        PayActivity pay = open("cp-back");
        load(pay);
        // The back key is consumed (true) and shows a confirm alert instead of finishing at once.
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否结束支付返回游戏？", shadowOf(confirm).getMessage().toString());
        // The positive button ends pay, and idling runs the posted work. The answer is the same
        // -10869604 as an unpaid order.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-10869604, answer());
        assertTrue(pay.isFinishing());
    }
}
