/*
 * Tests the share SDK behind GShareInterface, with BaseApplication as the app. Per-channel app ids
 * are loaded from a cloud config file. Vendor shares to WeChat, QQ and Weibo are checked by
 * reading the request from the started intent and feeding back an answer in the vendor's own
 * response format. Shares fall back to a system ACTION_SEND when no vendor id is set. An app
 * counts as installed when its package is added to the shadow PackageManager, and removing it
 * gives the not-installed error. Every outcome reaches the listener as a string in answers, and
 * last() reads the newest. The SDK keeps static singletons and ids, so forgetShareState runs both
 * before and after each test.
 */
package com.nornetia.gshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.nornetia.bop.mi.R;
import com.nornetia.bop.mi.wxapi.WXEntryActivity;
import com.nornetia.gshare.GSharePlatformConfig.GShareQQPlatform;
import com.nornetia.gshare.GSharePlatformConfig.GShareSinaWBPlatform;
import com.nornetia.gshare.GSharePlatformConfig.GShareWeiXinPlatform;
import com.nornetia.gshare.listener.GShareListener;
import com.nornetia.gshare.share_media.GShareTextMedia;
import com.nornetia.gshare.share_media.GShareVendorSDKImageMedia;
import com.nornetia.gshare.share_media.GShareWebMedia;
import com.nornetia.gshare.sina.GShareSinaWBCallbackActivity;
import com.nornetia.gshare.system_primal.GShareSystemPrimalEngine;
import com.nornetia.gshare.weixin.GShareWXCallbackActivity;
import com.quararex.ghome.sdk.common.BaseApplication;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import standin.ShareEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GShareInterfaceTest {

    /**
     * The share code checks these package names to decide whether each app is installed.
     */
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";

    /** Records each answer as "complete:TYPE", "cancel:TYPE" or "error:TYPE:message". */
    private final List<String> answers = new ArrayList<String>();
    /**
     * Each listener method appends a single entry, so the size of answers counts the outcomes.
     */
    private final GShareListener listener = new GShareListener() {
        @Override
        public void onCancel(GSharePlatformType platform) {
            answers.add("cancel:" + platform);
        }

        @Override
        public void onComplete(GSharePlatformType platform) {
            answers.add("complete:" + platform);
        }

        @Override
        public void onError(GSharePlatformType platform, String strErrorMsg) {
            answers.add("error:" + platform + ":" + strErrorMsg);
        }
    };

    private Application app;
    private ShadowApplication shadowApp;
    private Activity activity;
    private GShareInterface share;

    /** The share SDK keeps process-wide singletons and ids; each test starts and ends without them. */
    @After
    public void forgetShareState() throws Exception {
        // The private static singletons are cleared by reflection, so the next getInstance builds
        // fresh ones. The three platform configs are reset through their setters.
        setStatic(GShareInterface.class, "sm_shareInterface", null);
        setStatic(GShareSystemPrimalEngine.class, "sm_systemPrimalEngine", null);
        GSharePlatformConfig.setWeixin(null);
        GSharePlatformConfig.setQQ(null);
        GSharePlatformConfig.setSinaWB(null);
    }

    @Before
    public void setUp() throws Exception {
        // Also called before the test, so state left by earlier tests in this JVM is cleared.
        forgetShareState();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        share = GShareInterface.getInstance(app);
    }

    @Test
    public void cloudConfigSetsTheIdsOfThisChannelOnly() throws Exception {
        // install makes the local server answer the ShareInitUrl resource with whatever config
        // file is set next.
        ShareEndpoints.install();
        String url = app.getString(R.string.ShareInitUrl);
        // A file that lists only channel G99 leaves all three ids null, while G14 below sets them.
        // G14 is therefore the channel this build reads.
        ShareEndpoints.setConfigFile(config("G99", "{\"platform_id\":0,\"app_id\":\"wxOther\"}"));
        initAndWait(url);
        assertIds(null, null, null);

        // As the assertion shows, platform_id 0 is WeChat, 1 is QQ and 2 is Weibo.
        ShareEndpoints.setConfigFile(config("G14", "{\"platform_id\":0,\"app_id\":\"wx1\"},"
                + "{\"platform_id\":1,\"app_id\":\"qq1\"},{\"platform_id\":2,\"app_id\":\"wb1\"}"));
        initAndWait(url);
        assertIds("wx1", "qq1", "wb1");
    }

    @Test
    public void cloudConfigParsingRules() throws Exception {
        ShareEndpoints.install();
        // A later entry of the same channel replaces the earlier one; no platform_id means WeChat;
        // an unknown platform_id and an entry without app_id are skipped; a broken entry stops
        // parsing but keeps the channels read before it.
        ShareEndpoints.setConfigFile("{\"channels_gshare_infos\":["
                + "{\"channel_id\":\"G14\",\"gshare_infos\":[{\"platform_id\":1,\"app_id\":\"qqOld\"}]},"
                + "{\"channel_id\":\"G14\",\"gshare_infos\":[{\"app_id\":\"wxA\"},"
                + "{\"platform_id\":7,\"app_id\":\"x\"},{\"platform_id\":2}]},\"broken\"]}");
        // Trace: the first G14 entry gives qqOld, but the second G14 entry replaces it whole. In
        // that entry, wxA without platform_id counts as WeChat, and both platform 7 and the Weibo
        // entry without app_id are dropped; the broken string then stops parsing. The result is wx
        // "wxA" with QQ and Weibo null.
        initAndWait(app.getString(R.string.ShareInitUrl));
        assertIds("wxA", null, null);
    }

    @Test
    public void weChatAndMomentsAnswersReachTheListener() {
        install(WECHAT);
        share.setWXAppID("wx1");
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, webMedia(), listener);
        // WeChat requests are started through the application, so they come from the application
        // shadow, not the activity's.
        Intent request = shadowApp.getNextStartedActivity();
        assertEquals(WECHAT, request.getPackage());
        // Friends use the session scene; the web page URL travels as its own extra.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("http://127.0.0.1/page", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        // errCode 0 is reported as complete.
        answerWeChat(request, 0, null);
        assertEquals("complete:WEIXIN_PLATFORM", last());

        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, imageMedia(), listener);
        request = shadowApp.getNextStartedActivity();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Even from a 300x300 ARGB bitmap (360,000 raw bytes), the image data stays within 512 KiB
        // and the thumb within 32 KiB.
        assertTrue(request.getByteArrayExtra("_wximageobject_imageData").length <= 512 * 1024);
        assertTrue(request.getByteArrayExtra("_wxobject_thumbdata").length <= 32 * 1024);
        // -2 is reported as cancel. The controller is kept so the next answer can reach the same
        // entry activity.
        ActivityController<WXEntryActivity> entry = answerWeChat(request, -2, null);
        assertEquals("cancel:WEIXIN_CIRCLE_PLATFORM", last());

        // The next answer finds the entry screen still open and comes to it as a new intent.
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, webMedia(), listener);
        // -3 with "denied" becomes an error text that holds both the code and the vendor's
        // message.
        entry.newIntent(weChatAnswer(shadowApp.getNextStartedActivity(), -3, "denied").setClass(app, WXEntryActivity.class));
        assertEquals("error:WEIXIN_CIRCLE_PLATFORM:weixin share error (-3):denied", last());

        // After the app is removed, the share fails with the not-installed error and starts
        // nothing.
        shadowOf(app.getPackageManager()).removePackage(WECHAT);
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, webMedia(), listener);
        assertEquals("error:WEIXIN_PLATFORM:微信APP未安装。", last());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void qqAndQZoneAnswersComeBackThroughOnActivityResult() {
        // QQ shares are started for a result on the activity. Their answer comes back through
        // share.onActivityResult with the same request code.
        install(QQ);
        share.setQQAppID("1101");
        share.doShareWithVendorSDK(activity, GSharePlatformType.QQ_PLATFORM, webMedia(), listener);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QQ, request.intent.getPackage());
        assertEquals("http://127.0.0.1/page", request.intent.getStringExtra("targetUrl"));
        // The web page's thumb is saved to a file, and its path goes in imageLocalUrl.
        assertTrue(new File(request.intent.getStringExtra("imageLocalUrl")).isFile());
        share.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", "complete"));
        assertEquals("complete:QQ_PLATFORM", last());

        share.doShareWithVendorSDK(activity, GSharePlatformType.QZONE_PLATFORM, webMedia(), listener);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // QZone receives the picture as a list holding one image URL.
        assertEquals(1, request.intent.getStringArrayListExtra("imageUrl").size());
        // A canceled result with null data is reported as cancel.
        share.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("cancel:QZONE_PLATFORM", last());

        share.doShareWithVendorSDK(activity, GSharePlatformType.QQ_PLATFORM, imageMedia(), listener);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // An image share sets req_type 5.
        assertEquals(5, request.intent.getIntExtra("req_type", 0));
        share.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", "error")
                .putExtra("errcode", -4).putExtra("errmsg", "x").putExtra("errdetail", "y"));
        // The error text is built from the errcode, errmsg and errdetail extras.
        assertEquals("error:QQ_PLATFORM:errcode=-4 errmsg=x errdetail=y", last());
        // Three shares gave three answers, so no share was reported twice.
        assertEquals(3, answers.size());

        shadowOf(app.getPackageManager()).removePackage(QQ);
        share.doShareWithVendorSDK(activity, GSharePlatformType.QZONE_PLATFORM, webMedia(), listener);
        assertEquals("error:QZONE_PLATFORM:腾讯QQ未安装。", last());
    }

    @Test
    public void weiboAnswersComeBackThroughItsCallbackActivity() {
        // An engine that has not been set up yet reports the share as failed.
        share.getShareEngine(GSharePlatformType.SINA_WB_PLATFORM).share(activity, webMedia(), listener);
        assertEquals("error:SINA_WB_PLATFORM:新浪微博平台暂未设置其APPID相关信息，导致分享失败。", last());

        install(WEIBO);
        share.setSinaWBAppKey("wb1");
        share.doShareWithVendorSDK(activity, GSharePlatformType.SINA_WB_PLATFORM, webMedia(), listener);
        // Weibo requests are started from the activity, unlike WeChat's.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(WEIBO, request.getPackage());
        assertEquals("http://127.0.0.1/page", request.getStringExtra("_weibo_object_actionurl"));
        // Answer codes 0, 1 and 2 give complete, cancel and error in turn.
        answerWeibo(request, 0, null);
        assertEquals("complete:SINA_WB_PLATFORM", last());

        share.doShareWithVendorSDK(activity, GSharePlatformType.SINA_WB_PLATFORM, imageMedia(), listener);
        request = shadowOf(activity).getNextStartedActivity();
        assertNotNull(request.getByteArrayExtra("_weibo_message_image"));
        answerWeibo(request, 1, null);
        assertEquals("cancel:SINA_WB_PLATFORM", last());
        // The same request, answered again with code 2 and a message, produces a second, error
        // answer.
        answerWeibo(request, 2, "busy");
        assertEquals("error:SINA_WB_PLATFORM:error code is: 2 error msg is: busy", last());

        shadowOf(app.getPackageManager()).removePackage(WEIBO);
        share.doShareWithVendorSDK(activity, GSharePlatformType.SINA_WB_PLATFORM, webMedia(), listener);
        assertEquals("error:SINA_WB_PLATFORM:新浪微博APP未安装。", last());
    }

    @Test
    public void callbackActivitiesHandleTheAnswerOfANewIntent() {
        // Each callback activity is still open, started without an answer, when the answer comes.
        install(WEIBO);
        share.setSinaWBAppKey("wb1");
        share.doShareWithVendorSDK(activity, GSharePlatformType.SINA_WB_PLATFORM, webMedia(), listener);
        // Created without an answer, the callback activity first gets the response through
        // newIntent.
        Robolectric.buildActivity(GShareSinaWBCallbackActivity.class).create()
                .newIntent(weiboAnswer(shadowOf(activity).getNextStartedActivity(), 1, null));
        assertEquals("cancel:SINA_WB_PLATFORM", last());

        install(WECHAT);
        share.setWXAppID("wx1");
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, webMedia(), listener);
        // The same applies to the WeChat callback activity, which here is GShareWXCallbackActivity
        // rather than WXEntryActivity.
        Robolectric.buildActivity(GShareWXCallbackActivity.class).create()
                .newIntent(weChatAnswer(shadowApp.getNextStartedActivity(), -2, null));
        assertEquals("cancel:WEIXIN_PLATFORM", last());
    }

    @Test
    public void sharesWithoutListenerEndQuietly() {
        // Ids are set, but the listener is null. WeChat and Weibo fail as not installed and QQ
        // completes; the test passes only if no path reaches the missing listener.
        share.setWXAppID("wx1");
        share.setSinaWBAppKey("wb1");
        share.setQQAppID("1101");
        // WeChat and Weibo are not installed.
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, webMedia(), null);
        share.doShareWithVendorSDK(activity, GSharePlatformType.SINA_WB_PLATFORM, webMedia(), null);
        install(QQ);
        share.doShareWithVendorSDK(activity, GSharePlatformType.QQ_PLATFORM, webMedia(), null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        share.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", "complete"));
        assertEquals(QQ, request.intent.getPackage());
    }

    @Test
    public void withoutVendorIdsTheMediaGoesToTheSystemShare() {
        install(WECHAT);
        // With no WeChat id set, the share goes out as a system ACTION_SEND instead of a vendor
        // request.
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, webMedia(), listener);
        Intent sent = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Moments are sent to the timeline screen component as an image, with the description in
        // the "Kdescription" extra. The thumb is saved to a file given as EXTRA_STREAM.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        assertEquals("image/*", sent.getType());
        assertEquals("page text", sent.getStringExtra("Kdescription"));
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        // A system share is reported complete as soon as it is started.
        assertEquals("complete:WEIXIN_CIRCLE_PLATFORM", last());

        // QQ is not installed here, so the share fails and nothing is started.
        share.doShareWithVendorSDK(activity, GSharePlatformType.QQ_PLATFORM, webMedia(), listener);
        assertEquals("error:QQ_PLATFORM:腾讯QQ未安装。", last());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void systemShareMediaTranslationRules() {
        install(WECHAT);
        install(QQ);
        // Text passes as text/plain; WeChat friends get the description as EXTRA_TEXT.
        GShareTextMedia text = new GShareTextMedia();
        text.setText("hello");
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_PLATFORM, text, listener);
        Intent sent = shadowApp.getNextStartedActivity();
        // For text media, the type is text/plain and the text goes in EXTRA_TEXT.
        assertEquals("text/plain", sent.getType());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));

        // An image becomes a saved picture plus its description.
        share.doShareWithVendorSDK(activity, GSharePlatformType.QQ_PLATFORM, imageMedia(), listener);
        sent = shadowApp.getNextStartedActivity();
        assertEquals("image text", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // A web page without a thumb does not reuse the previous picture.
        GShareWebMedia noThumb = webMedia();
        noThumb.setThumb(null);
        share.doShareWithVendorSDK(activity, GSharePlatformType.QQ_PLATFORM, noThumb, listener);
        // The earlier image's file must not carry over to a page that has no thumb of its own.
        assertFalse(shadowApp.getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));

        // Moments take pictures only.
        share.doShareWithVendorSDK(activity, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, text, listener);
        assertEquals("error:WEIXIN_CIRCLE_PLATFORM:微信朋友圈不支持分享文字", last());
        assertNull(shadowApp.getNextStartedActivity());
        // Three system shares completed on start, plus the one Moments error, gives 4.
        assertEquals(4, answers.size());
    }

    /**
     * Starts WXEntryActivity with the answer and returns its controller, so a caller can later
     * deliver a further answer with newIntent.
     */
    private ActivityController<WXEntryActivity> answerWeChat(Intent request, int errCode, String errStr) {
        return Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(request, errCode, errStr).setClass(app, WXEntryActivity.class)).create();
    }

    /**
     * Builds a SendMessageToWX response that carries the request's transaction id and the given
     * code and message. The response is written into an intent bundle aimed at the callback
     * activity; answerWeChat retargets it to WXEntryActivity.
     */
    private Intent weChatAnswer(Intent request, int errCode, String errStr) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = request.getStringExtra("_wxapi_basereq_transaction");
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(app, GShareWXCallbackActivity.class).putExtras(bundle);
    }

    /**
     * Creating the Weibo callback activity with the answer intent delivers the response at
     * onCreate.
     */
    private void answerWeibo(Intent request, int errCode, String errMsg) {
        Robolectric.buildActivity(GShareSinaWBCallbackActivity.class, weiboAnswer(request, errCode, errMsg)).create();
    }

    /**
     * Copies the request's transaction id into a Weibo response, with the given code and message.
     */
    private Intent weiboAnswer(Intent request, int errCode, String errMsg) {
        BaseResponse resp = new BaseResponse();
        resp.transaction = request.getStringExtra("_weibo_transaction");
        resp.errCode = errCode;
        resp.errMsg = errMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(app, GShareSinaWBCallbackActivity.class).putExtras(bundle);
    }

    /**
     * Returns null when no answer has come yet.
     */
    private String last() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /**
     * A minimal PackageInfo is enough for the package manager to report the app as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * 300x300 ARGB_8888 is 360,000 bytes, which exceeds the 32 KiB thumb limit checked above.
     */
    private static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private static GShareWebMedia webMedia() {
        GShareWebMedia media = new GShareWebMedia();
        media.setTitle("page");
        media.setDescription("page text");
        media.setWebPageUrl("http://127.0.0.1/page");
        media.setThumb(bitmap());
        return media;
    }

    private static GShareVendorSDKImageMedia imageMedia() {
        GShareVendorSDKImageMedia media = new GShareVendorSDKImageMedia();
        media.setTitle("image");
        media.setDescription("image text");
        media.setImage(bitmap());
        return media;
    }

    /**
     * Wraps the info entries in a single channel entry, e.g. config("G14", infos) gives
     * channels_gshare_infos holding one object with channel_id G14, package_name and gshare_infos
     * [infos].
     */
    private static String config(String channelId, String infos) {
        return "{\"channels_gshare_infos\":[{\"channel_id\":\"" + channelId
                + "\",\"package_name\":\"com.nornetia.bop.mi\",\"gshare_infos\":[" + infos + "]}]}";
    }

    /**
     * Checks every platform type. A WeChat platform is checked against wx and a QQ platform
     * against qq; any other platform is cast to Weibo and checked against weibo.
     */
    private static void assertIds(String wx, String qq, String weibo) {
        for (GSharePlatformType type : GSharePlatformType.values()) {
            GSharePlatformConfig.GSharePlatform platform = GSharePlatformConfig.getPlatform(type);
            if (platform instanceof GShareWeiXinPlatform) {
                assertEquals(wx, ((GShareWeiXinPlatform) platform).getAppID());
            } else if (platform instanceof GShareQQPlatform) {
                assertEquals(qq, ((GShareQQPlatform) platform).getAppID());
            } else {
                assertEquals(weibo, ((GShareSinaWBPlatform) platform).getAppKey());
            }
        }
    }

    /** Runs initChannelShareEnv and joins the thread it starts. */
    private void initAndWait(String url) throws InterruptedException {
        // initChannelShareEnv starts its own thread. Threads that are new since this snapshot and
        // have a default "Thread-" name are joined for up to 10 seconds and must have ended.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        share.initChannelShareEnv(app, url);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
                assertFalse(thread.isAlive());
            }
        }
    }

    /**
     * Writes a static field by reflection, even a private one, by making it accessible first.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
