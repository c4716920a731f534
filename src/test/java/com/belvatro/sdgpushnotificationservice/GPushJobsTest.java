/*
 * Drives the push SDK end to end under Robolectric. Each test starts the game through Start, feeds
 * messages through PushBroker or through broadcasts of the vendor receivers, and checks
 * notifications, started activities and broadcasts through the shadows. What the device publishes
 * back is read with awaitPublished, which polls PushBroker by type and data through Start.await.
 * The fields app and pkg are set in game() or at the start of a test, so the helpers that read
 * them must run after that. The boot and service-stop tests never call Start.serve.
 */
package com.belvatro.sdgpushnotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.Time;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import com.huawei.android.pushagent.PushReceiver;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.nornetia.bop.gpush.CCustomMsgReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import engine.Start;

import standin.PushBroker;
import standin.PushEndpoints;
import standin.StandInServer;

/** The push jobs, run as the game joins them on the start's device, against the stand-in broker and server. */
@RunWith(RobolectricTestRunner.class)
public class GPushJobsTest {
    private Application app;
    /**
     * This is set only in game(), so assertSentToTheAppAlone, which compares each broadcast's
     * package with it, is used only after a launch.
     */
    private String pkg;

    /** Serves and launches the game, which starts push. */
    private void launch() throws Exception {
        // The server is served before the game starts. game() stays separate so that a test can
        // set up routes and files between the two steps.
        Start.serve();
        game();
    }

    private void game() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        Start.game();
    }

    private JSONObject awaitPublished(int type, String data) throws InterruptedException {
        // A one-slot array carries the match out of the lambda, which can capture only effectively
        // final locals; Start.await retries the condition and names the awaited publish in its
        // description.
        JSONObject[] p = new JSONObject[1];
        Start.await("a publish of type " + type + " " + data, () -> (p[0] = PushBroker.takePublished(type, data)) != null);
        return p[0];
    }

    private static Notification awaitNotification(NotificationManager nm, String title) throws InterruptedException {
        // This uses the same one-slot pattern, polling titled until a notification with exactly
        // this title exists.
        Notification[] found = new Notification[1];
        Start.await("the notification " + title, () -> (found[0] = titled(nm, title)) != null);
        return found[0];
    }

    /** The game launched and its device registered with the push server. */
    private void launchAndRegister() throws Exception {
        launch();
        // The test waits for the type-1 publish, the registration that later steps rely on; its
        // data is not checked here.
        awaitPublished(1, null);
    }

    @Test
    public void initWithCloudConfigRegistersWithThisChannelsKeys() throws Exception {
        // The manufacturer is set before the launch, so the launch goes down the MiPush path that
        // the assertions below expect.
        ShadowBuild.setManufacturer("Xiaomi");
        launch();
        Start.await("the register command to the Xiaomi push app",
                () -> Start.toOtherApps.stream().anyMatch(i -> MiPushClient.ACTION_COMMAND.equals(i.getAction())));
        // The first register command found must carry the channel's two keys from the cloud
        // config, in this order, since list equality compares them position by position.
        Intent register = Start.toOtherApps.stream().filter(i -> MiPushClient.ACTION_COMMAND.equals(i.getAction())).findFirst().get();
        assertEquals(Arrays.asList("2882303761517400001", "5761740000001"),
                Arrays.asList(register.getStringArrayExtra("arguments")));

        // The Xiaomi push app answers the registration; then the push service starts and registers.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, 0, Arrays.asList("mi-reg-7"))));
        // The registration publish comes only after the MiPush reply is broadcast, and its data
        // must hold both the reply's reg id mi-reg-7 and the app id sent in the command.
        JSONObject registered = awaitPublished(1, null);
        assertEquals("791000206", registered.getString("appId"));
        String data = registered.getString("data");
        assertTrue(data, data.contains("mi_push_reg_id=mi-reg-7") && data.contains("mi_push_app_id=2882303761517400001"));
    }

    @Test
    public void initTakesTheVendorKeysInAnyKindOfMap() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Start.serve();
        app = RuntimeEnvironment.getApplication();
        Start.boot();
        // A TreeMap instead of a HashMap checks that init does not depend on the map's concrete
        // class. Start.boot stands in place of game(), so init is called here directly.
        Map<String, String> keys = new TreeMap<String, String>();
        keys.put(GPushInterface.MI_PUSH_APP_ID_PARAM, "2882303761517400001");
        keys.put(GPushInterface.MI_PUSH_APP_KEY_PARAM, "5761740000001");
        GPushInterface.init(app, "791000206", keys);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, 0, Arrays.asList("mi-reg-8"))));
        // The MiPush reply mi-reg-8 leads to a registration whose data must carry the app id
        // passed in through the TreeMap.
        String data = awaitPublished(1, null).getString("data");
        assertTrue(data, data.contains("mi_push_app_id=2882303761517400001"));
    }

    @Test
    public void registersOnceThePushServerBecomesReachable() throws Exception {
        Start.serve();
        AtomicInteger asked = new AtomicInteger();
        String path = PushEndpoints.DISPATCH_PATH + "/later";
        StandInServer.route(path, ex -> StandInServer.reply(ex, 200, "text/plain",
                (asked.incrementAndGet() == 1 ? "127.0.0.1:1" : PushBroker.address()).getBytes(StandardCharsets.UTF_8)));
        // The dispatcher file in the app's files dir holds the route's URL; it is written after
        // serve and before game().
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), PushBroker.DISPATCHER_FILE).toPath(),
                StandInServer.url(path).getBytes(StandardCharsets.UTF_8));
        game();
        awaitPublished(1, null);
        // Exactly two requests must reach the route: one that named the dead address and one whose
        // answer led to the registration awaited above.
        assertEquals("the first server named was down", 2, asked.get());
    }

    @Test
    public void notificationIsPostedInTheGamesStyleAckedAndDeduplicated() throws Exception {
        launchAndRegister();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Type 0 with a msg object of title and description is a notification message with id 201.
        PushBroker.publish(pkg, "{\"msgId\":201,\"type\":0,\"msg\":{\"title\":\"Raid\",\"description\":\"Boss at 8\"}}");
        Notification n = awaitNotification(nm, "Raid");
        assertEquals("Boss at 8", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue("the game's style", (n.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        // The notification is followed by a type-100 publish carrying 201, which the test takes as
        // the ack.
        awaitPublished(100, "201");
        assertSentToTheAppAlone(GPushInterface.NOTIFICATION_RECEIVER_ACTION_NAME);
        assertSentToTheAppAlone(GPushInterface.NOTIFICATION_MONITOR_RECEIVER_ACTION_NAME);

        // A second 201 with other text is published, then 202. Waiting for Next gives the
        // duplicate time to be handled before the count below, which must still find only one
        // Raid.
        PushBroker.publish(pkg, "{\"msgId\":201,\"type\":0,\"msg\":{\"title\":\"Raid\",\"description\":\"again\"}}");
        PushBroker.publish(pkg, "{\"msgId\":202,\"type\":0,\"msg\":{\"title\":\"Next\"}}");
        // Message 202 has no description, so its text is the default GPush Info.
        assertEquals("GPush Info", awaitNotification(nm, "Next").extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, shadowOf(nm).getAllNotifications().stream()
                .filter(x -> "Raid".equals(x.extras.getString(Notification.EXTRA_TITLE))).count());
    }

    @Test
    public void customMessageReachesTheCustomMsgReceiver() throws Exception {
        launchAndRegister();
        // Type 1 is a custom message: it raises no notification, only a broadcast with the id and
        // the msg object as JSON text.
        PushBroker.publish(pkg, "{\"msgId\":301,\"type\":1,\"msg\":{\"gift\":\"sword\"}}");
        Intent[] custom = new Intent[1];
        Start.await("the custom message", () -> (custom[0] = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> GPushInterface.CUSTOM_MSG_RECEIVED_RECEIVER_NAME.equals(i.getAction())).findFirst().orElse(null)) != null);
        assertEquals(301, custom[0].getIntExtra(GPushInterface.CUSTOM_MSG_ID, -1));
        assertEquals("sword", new JSONObject(custom[0].getStringExtra(GPushInterface.CUSTOM_MSG_EXTRA)).getString("gift"));
        // CCustomMsgReceiver must be among the receivers registered for that broadcast.
        assertTrue(shadowOf(app).getReceiversForIntent(custom[0]).stream().anyMatch(r -> r instanceof CCustomMsgReceiver));
        assertSentToTheAppAlone(GPushInterface.CUSTOM_MSG_RECEIVED_RECEIVER_NAME);
        awaitPublished(100, "301");
    }

    @Test
    public void clickOpensTheAppOrTheIntentAndDismissalIsReported() throws Exception {
        launchAndRegister();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushBroker.publish(pkg, "{\"msgId\":401,\"type\":0,\"msg\":{\"title\":\"Open\"}}");
        // openType 2 with pkgContent in Intent URI form names the component plus S.page=raid,
        // which is a string extra page with the value raid.
        PushBroker.publish(pkg, "{\"msgId\":402,\"type\":0,\"msg\":{\"title\":\"Page\",\"openType\":2,\"pkgContent\":"
                + "\"intent:#Intent;component=" + pkg + "/" + MAIN + ";S.page=raid;end\"}}");
        // Clicking the plain notification must open MAIN with the title as an extra, and must
        // report a type-101 publish for 401.
        awaitNotification(nm, "Open").contentIntent.send();
        awaitPublished(101, "401");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(pkg, MAIN), opened.getComponent());
        assertEquals("Open", opened.getStringExtra(GPushInterface.NOTIFICATION_CONTENT_TITLE));

        Notification page = awaitNotification(nm, "Page");
        page.contentIntent.send();
        awaitPublished(101, "402");
        assertEquals("raid", shadowOf(app).getNextStartedActivity().getStringExtra("page"));
        // Dismissing through deleteIntent is reported as type 102.
        page.deleteIntent.send();
        awaitPublished(102, "402");
        assertSentToTheAppAlone(GPushInterface.NOTIFICATION_MONITOR_RECEIVER_ACTION_NAME);
    }

    @Test
    public void settingsReachTheServiceOverItsBinder() throws Exception {
        launchAndRegister();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        GPushInterface.stopPush(app);
        assertTrue(GPushInterface.isPushStopped(app));
        // While push is stopped, 501 is still answered with type 100 but is never shown, as
        // asserted near the end.
        PushBroker.publish(pkg, msg(501, "Stopped", ""));
        awaitPublished(100, "501");
        GPushInterface.resumePush(app);
        assertFalse(GPushInterface.isPushStopped(app));

        // Only the alias hero (type 5) and the tag guild_1 (type 3) are awaited; nothing is
        // checked for the tag that contains a space.
        GPushInterface.setAliasAndTags(app, "hero", new HashSet<String>(Arrays.asList("guild_1", "bad tag")));
        awaitPublished(5, "hero");
        awaitPublished(3, "guild_1");

        // Push days are the device's: tomorrow by the clock that the service reads.
        Time now = new Time();
        now.setToNow();
        // Time.weekDay counts 0 for Sunday up to 6 for Saturday, so on a Saturday (6 + 1) % 7 = 0
        // allows only Sunday. Today is never in the set, so 502 is acked but not shown, and the
        // empty set that follows lets later messages through again.
        GPushInterface.setPushTime(app, new HashSet<Integer>(Arrays.asList((now.weekDay + 1) % 7)), 0, 23);
        PushBroker.publish(pkg, msg(502, "Off day", ""));
        awaitPublished(100, "502");
        GPushInterface.setPushTime(app, new HashSet<Integer>(), 0, 23);

        // At most the latest two notifications are kept, so once Silent, Basic and Custom are
        // posted, Silent is the one taken away.
        GPushInterface.setLatestNotificationNumber(app, 2);
        GPushBasicNotificationBuilder basic = new GPushBasicNotificationBuilder();
        basic.setNotificationFlags(Notification.FLAG_NO_CLEAR);
        GPushInterface.setBasicNotificationBuilder(app, basic);
        GPushCustomNotificationBuilder custom = new GPushCustomNotificationBuilder();
        custom.setNotificationFlags(Notification.FLAG_ONGOING_EVENT);
        GPushInterface.setCustomNotificationBuilder(app, 7, custom);
        // Silence from 0:00 to 23:59 covers the moment of the test, and the Silent notification
        // then lacks the basic builder's FLAG_NO_CLEAR.
        GPushInterface.setSilenceTime(app, 0, 0, 23, 59);
        PushBroker.publish(pkg, msg(503, "Silent", ""));
        assertEquals(0, awaitNotification(nm, "Silent").flags & Notification.FLAG_NO_CLEAR);
        // A window from 23:59 to 0:00 leaves the moment of the test outside it, unless the run
        // falls at 23:59, so Basic carries FLAG_NO_CLEAR.
        GPushInterface.setSilenceTime(app, 23, 59, 0, 0);
        PushBroker.publish(pkg, msg(504, "Basic", ""));
        assertTrue((awaitNotification(nm, "Basic").flags & Notification.FLAG_NO_CLEAR) != 0);
        // notifBuilderId 7 picks the custom builder registered under id 7, whose flag the
        // notification then carries.
        PushBroker.publish(pkg, msg(505, "Custom", ",\"notifBuilderId\":7"));
        assertTrue((awaitNotification(nm, "Custom").flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNull("the oldest beyond the latest 2 is taken away", titled(nm, "Silent"));
        assertNull(titled(nm, "Stopped"));
        assertNull(titled(nm, "Off day"));

        // The id comes from the active notifications, the same id that clearNotificationById
        // takes.
        GPushInterface.clearNotificationById(app, idOf(nm, "Basic"));
        assertNull(titled(nm, "Basic"));
        GPushInterface.clearAllNotifications(app);
        assertNull(titled(nm, "Custom"));
        // The device id must be among the clients connected to PushBroker.
        assertTrue("the device id is the MQTT client id", PushBroker.connectedClients().contains(GPushInterface.getDeviceID(app)));
    }

    @Test
    public void vendorReceiversTurnVendorMessagesIntoServiceCommands() throws Exception {
        launchAndRegister();
        Map<String, String> extra = new HashMap<String, String>();
        // The MiPush message carries the GPush id 601 in its extras, and its arrival is reported
        // as type 100.
        extra.put(GPushInterface.GPUSH_MSG_ID_PARAM, "601");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_ARRIVED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("mi-1", null, "Raid", 11, extra)));
        awaitPublished(100, "601");

        // A clicked Xiaomi notification opens the page that it names only where that page's app exports it.
        app.sendBroadcast(miClicked(pkg + "/com.nornetia.gameplus.pay.PayActivity"));
        // PayActivity is sent first, so if it had opened, the first started activity would not be
        // MAIN; the final null shows that nothing else was started.
        app.sendBroadcast(miClicked(pkg + "/" + MAIN + ";S.page=raid"));
        Start.runSystem();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(pkg, MAIN), opened.getComponent());
        assertEquals("raid", opened.getStringExtra("page"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A vendor's notification event that carries no state counts as received.
        app.startService(new Intent(GPushInterface.GPUSH_SERVICE_ACTION_NAME).setPackage(pkg).putExtra("package_name", pkg)
                .putExtra("msg_source", "from_huawei_push").putExtra("msg_type", "notification_msg").putExtra("msg_id", 605));
        awaitPublished(100, "605");
        // The service must also broadcast msg_id 605 with the type notification_received.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra("msg_id", -1) == 605
                && "notification_received".equals(i.getStringExtra("type"))));

        // The PushReceiver event carries the message as a JSON array whose element holds
        // gpush_msg_id; an opened notification is reported as type 101.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).putExtra(PushReceiver.EXTRA_EVENT, "NOTIFICATION_OPENED")
                .putExtra("pushMsg", "[{\"gpush_msg_id\":\"602\"}]").putExtra("pushNotifyId", 12));
        awaitPublished(101, "602");

        // A notification deleted through MzPushMessageReceiver, with its id in
        // self_define_content, is reported as type 102.
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE)
                .putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_NOTIFICATION_DELETED)
                .putExtra("self_define_content", "{\"gpush_msg_id\":\"603\"}"));
        awaitPublished(102, "603");

        // A plain MzPushMessageReceiver message becomes a custom message: the id here is a JSON
        // number, and gpush_user_data is passed on as its JSON text.
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE)
                .putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_MESSAGE)
                .putExtra("content", "{\"gpush_msg_id\":604,\"gpush_user_data\":{\"gift\":\"shield\"}}"));
        awaitPublished(100, "604");
        Start.runSystem();
        Intent custom = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> GPushInterface.CUSTOM_MSG_RECEIVED_RECEIVER_NAME.equals(i.getAction())).findFirst().get();
        assertEquals(604, custom.getIntExtra(GPushInterface.CUSTOM_MSG_ID, -1));
        assertEquals("{\"gift\":\"shield\"}", custom.getStringExtra(GPushInterface.CUSTOM_MSG_EXTRA));
        assertSentToTheAppAlone(GPushInterface.CUSTOM_MSG_RECEIVED_RECEIVER_NAME);
        assertSentToTheAppAlone(GPushInterface.NOTIFICATION_MONITOR_RECEIVER_ACTION_NAME);
    }

    @Test
    public void bootRestartsTheServiceWithTheAppId() throws Exception {
        Start.serve();
        app = RuntimeEnvironment.getApplication();
        Start.boot();
        // The started service must carry the app id and MAIN as the class name, and the
        // registration that follows uses the same app id.
        Intent start = bootCompleted();
        assertEquals(GPushInterface.GPUSH_SERVICE_ACTION_NAME, start.getAction());
        assertEquals("791000206", start.getStringExtra(GPushService.INTENT_PARAM_APP_ID));
        assertEquals(MAIN, start.getStringExtra(GPushService.INTENT_PARAM_CLASS_NAME));
        assertEquals("791000206", awaitPublished(1, null).getString("appId"));
    }

    @Test
    public void bootStartsTheServiceOfAnAppWithoutALauncherActivity() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.boot();
        // Disabling MAIN leaves the app with no launcher activity, yet the receiver must still
        // start the service.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, MAIN),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertEquals(GPushInterface.GPUSH_SERVICE_ACTION_NAME, bootCompleted().getAction());
    }

    @Test
    public void theServiceStopsBeforeAnyPushServerWasReached() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.boot();
        Intent push = new Intent(GPushInterface.GPUSH_SERVICE_ACTION_NAME).setPackage(app.getPackageName());
        app.startService(push);
        Start.runSystem();
        app.stopService(push);
        Start.runSystem();
    }

    /** Boot completed, delivered to the push SDK's boot receiver alone as the system delivers it to each one: the service it starts. */
    private Intent bootCompleted() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // getReceiversForIntent returns every registered receiver, so the push SDK's receiver is
        // picked out and called directly; peek leaves the started service in the shadow's queue.
        shadowOf(app).getReceiversForIntent(boot).stream().filter(r -> r instanceof GPushBootCompleteReceiver)
                .findFirst().get().onReceive(app, boot);
        return shadowOf(app).peekNextStartedService();
    }

    /** Each broadcast of this action is addressed to the app alone. */
    private void assertSentToTheAppAlone(String action) {
        // At least one broadcast of the action must exist, and every one sent so far in the test
        // must name pkg as its package.
        assertTrue(action, shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction())));
        shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .forEach(i -> assertEquals(action, pkg, i.getPackage()));
    }

    /** A click on a Xiaomi notification that opens the component named. */
    private static Intent miClicked(String component) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("openType", "2");
        // The component is spliced into the Intent URI, so extras such as ;S.page=raid can ride
        // along before ;end.
        extra.put("pkgContent", "intent:#Intent;component=" + component + ";end");
        return new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("mi-2", null, "Page", 13, extra));
    }

    /**
     * The game's client activity, which a click is expected to open and which the boot receiver
     * names to the service.
     */
    private static final String MAIN = "com.dorveno.fenshuajiang.client.GameClientActivity";

    private static String msg(int id, String title, String more) {
        // more is spliced inside msg right after the title and must begin with a comma, as in
        // ,"notifBuilderId":7. Titles are not escaped, so they must hold no quote or backslash.
        return "{\"msgId\":" + id + ",\"type\":0,\"msg\":{\"title\":\"" + title + "\"" + more + "}}";
    }

    private static Notification titled(NotificationManager nm, String title) {
        // Searches every notification the shadow has recorded, returning the first title match or
        // null.
        return shadowOf(nm).getAllNotifications().stream()
                .filter(x -> title.equals(x.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null);
    }

    private static int idOf(NotificationManager nm, String title) {
        // Reads the manager's active notifications for the id, and fails with the title when none
        // matches.
        for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (title.equals(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE))) {
                return sbn.getId();
            }
        }
        throw new AssertionError(title);
    }
}
