/*
 * Checks the rules GPushContextPushInfoMgr applies to each registered app, along with the message
 * helpers around it. These rules cover the allowed push days and hours, the silence window,
 * stopping pushes, the cap on kept notification ids and saving the app list to a file. The helpers
 * are pass-through message parsing, duplicate detection by topic and message id, and tag
 * filtering. Each test builds its own manager, so no state carries between tests. The save test
 * must call init with the application before adding a context, and it polls the file because the
 * write is not finished when addContext returns.
 */
package com.belvatro.sdgpushnotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.format.Time;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import engine.Start;

/** The rules that the push jobs rest on: when to show, how many to keep, what a message is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPushRulesTest {
    /**
     * PKG is used three ways: as the context's package name, as the key passed to
     * addNotificationID and deleteNotificationById, and as the topic in a duplicate-filter key.
     */
    private static final String PKG = "com.nornetia.bop.mi";

    /**
     * Only the package name varies between contexts. The app ID is fixed, so any two contexts
     * built here differ only by package, which the stop check at the end of the first test relies
     * on.
     */
    private static GPushContextInfo context(String packageName) {
        GPushContextInfo info = new GPushContextInfo();
        info.m_strPackageName = packageName;
        info.m_strAppID = "791000206";
        return info;
    }

    /** 2026-12-14 is a Monday (weekDay 1). */
    private static Time at(int monthDay, int hour, int minute) {
        Time t = new Time();
        t.set(0, minute, hour, monthDay, 11, 2026);
        t.normalize(true);
        return t;
    }

    @Test
    public void pushTimeAndSilenceWindow() {
        GPushContextPushInfoMgr mgr = new GPushContextPushInfoMgr();
        GPushContextInfo ctx = context(PKG);
        mgr.addContext(ctx);
        // Confirms the calendar assumption first; if it failed, every day-based assertion below
        // would be testing a different weekday.
        assertEquals(1, at(14, 12, 0).weekDay);
        assertTrue("every day, all day by default", mgr.isInPushTime(ctx, at(20, 23, 59)));
        assertTrue("the default silence is 00:00 itself", mgr.isPushInSilenceTime(ctx, at(14, 0, 0)));
        assertFalse(mgr.isPushInSilenceTime(ctx, at(14, 0, 1)));

        // The days are Monday (1) and Wednesday (3), with hours 9 to 18. Wednesday 18:59 passes
        // and 19:00 fails, so the end hour counts for all of its minutes.
        mgr.setPushTime(ctx, new HashSet<Integer>(Arrays.asList(1, 3)), 9, 18);
        assertTrue(mgr.isInPushTime(ctx, at(14, 9, 0)));
        assertTrue("the end hour is inclusive", mgr.isInPushTime(ctx, at(16, 18, 59)));
        assertFalse(mgr.isInPushTime(ctx, at(14, 19, 0)));
        assertFalse(mgr.isInPushTime(ctx, at(14, 8, 59)));
        assertFalse("Tuesday is not a push day", mgr.isInPushTime(ctx, at(15, 12, 0)));
        // Passing null days changes only the hours and keeps {1, 3}, so Tuesday is still refused.
        // An empty set, by contrast, opens every day.
        mgr.setPushTime(ctx, null, 0, 23);
        assertFalse("no day set keeps the days", mgr.isInPushTime(ctx, at(15, 12, 0)));
        mgr.setPushTime(ctx, new HashSet<Integer>(), 0, 23);
        assertTrue("an empty day set means every day", mgr.isInPushTime(ctx, at(15, 12, 0)));

        // The window runs 22:00 to 23:30 with both ends included at minute precision: 23:30 is
        // silent and 23:31 is not.
        mgr.setSilenceTime(ctx, 22, 0, 23, 30);
        assertTrue(mgr.isPushInSilenceTime(ctx, at(14, 22, 15)));
        assertTrue(mgr.isPushInSilenceTime(ctx, at(14, 23, 30)));
        assertFalse(mgr.isPushInSilenceTime(ctx, at(14, 23, 31)));
        assertFalse(mgr.isPushInSilenceTime(ctx, at(14, 21, 15)));

        // A context that was never added gets false from all three queries rather than an error.
        GPushContextInfo unknown = context("other.app");
        assertFalse(mgr.isInPushTime(unknown, at(14, 12, 0)));
        assertFalse(mgr.isPushInSilenceTime(unknown, at(14, 22, 15)));
        assertFalse(mgr.isPushStopped(unknown));
        mgr.stopPush(ctx);
        assertTrue("a context is its package name", mgr.isPushStopped(context(PKG)));
    }

    @Test
    public void notificationNumberEviction() {
        GPushContextPushInfoMgr mgr = new GPushContextPushInfoMgr();
        GPushContextInfo ctx = context(PKG);
        // addNotificationID returns -1 when nothing is pushed out, and otherwise the id it
        // evicted. For an app that was never added it keeps nothing and returns -1.
        assertEquals("an unknown app keeps nothing", -1, mgr.addNotificationID(PKG, 10));
        mgr.addContext(ctx);
        for (int id = 1; id <= 5; id++) {
            assertEquals(-1, mgr.addNotificationID(PKG, id));
        }
        // With the default cap of five, ids 1 to 5 fill the list and adding 6 evicts 1.
        assertEquals("five are kept by default", 1, mgr.addNotificationID(PKG, 6));

        mgr.clearAllNotifications(ctx);
        // Trace with a cap of 2: 10 and 11 fit, 12 evicts 10 leaving {11, 12}, and clearing 11
        // leaves {12}, so 13 fits. Deleting 12 by package leaves {13}, 14 fits, and 15 evicts 13,
        // leaving {14, 15}.
        mgr.setLatestNotificationNumber(ctx, 2);
        assertEquals(-1, mgr.addNotificationID(PKG, 10));
        assertEquals(-1, mgr.addNotificationID(PKG, 11));
        assertEquals("the oldest goes first", 10, mgr.addNotificationID(PKG, 12));
        mgr.clearNotificationById(ctx, 11);
        assertEquals("a cleared one frees its place", -1, mgr.addNotificationID(PKG, 13));
        mgr.deleteNotificationById(PKG, 12);
        assertEquals(-1, mgr.addNotificationID(PKG, 14));
        assertEquals(13, mgr.addNotificationID(PKG, 15));
        // After the cap drops to 1, the test expects 14 to be gone already, so adding 16 reports
        // 15 and adding 17 then reports 16.
        mgr.setLatestNotificationNumber(ctx, 1);
        assertEquals("a lowered cap takes away the ones beyond it", 15, mgr.addNotificationID(PKG, 16));
        assertEquals(16, mgr.addNotificationID(PKG, 17));
        mgr.clearAllNotifications(ctx);
        // With a cap of 0 on an empty list, adding still reports nothing evicted.
        mgr.setLatestNotificationNumber(ctx, 0);
        assertEquals(-1, mgr.addNotificationID(PKG, 18));
    }

    @Test
    public void theSavedAppsForgetTheLastOneRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GPushContextPushInfoMgr mgr = new GPushContextPushInfoMgr();
        // init supplies the application that the save path comes from; without it, addContext
        // would have nowhere to write.
        mgr.init(app);
        mgr.addContext(context(PKG));
        File saved = new File(GPushBaseUtility.getPushFilesDir(app), "push_app_infos.json");
        // String.valueOf guards against the file not existing yet on the first polls. By the
        // second wait the file exists, so contains is called directly.
        Start.await("the app saved", () -> String.valueOf(GPushBaseUtility.readTxtFile(saved.getPath())).contains(PKG));
        // Removing the only remaining app must rewrite the file without it, not leave the last
        // saved list in place.
        mgr.removeContext(PKG);
        Start.await("the app forgotten", () -> !GPushBaseUtility.readTxtFile(saved.getPath()).contains(PKG));
    }

    @Test
    public void messageParsingAndDeduplication() {
        // The parser reads gpush_msg_id into m_nMsgID, defaulting to -1 when absent. An object
        // under gpush_user_data comes back as its JSON text and a string comes back as is. Text
        // that is not JSON, or is empty, gives null.
        GPushVendorPushCommonLogicalHandler.GPushPassThroughMsg msg = GPushVendorPushCommonLogicalHandler
                .parsePassThroughMsg("{\"gpush_msg_id\":7,\"gpush_user_data\":{\"gift\":\"sword\"}}");
        assertEquals(7, msg.m_nMsgID);
        assertEquals("{\"gift\":\"sword\"}", msg.m_strMsgContents);
        msg = GPushVendorPushCommonLogicalHandler.parsePassThroughMsg("{\"gpush_user_data\":\"plain\"}");
        assertEquals(-1, msg.m_nMsgID);
        assertEquals("plain", msg.m_strMsgContents);
        assertNull(GPushVendorPushCommonLogicalHandler.parsePassThroughMsg("not json"));
        assertNull(GPushVendorPushCommonLogicalHandler.parsePassThroughMsg(""));

        // MsgFilterKey is an inner class and needs a wrap instance to construct. The set checks
        // show that keys with the same package and id compare equal.
        GPushMqttInteractiveWrap wrap = new GPushMqttInteractiveWrap();
        Set<GPushMqttInteractiveWrap.MsgFilterKey> received = new HashSet<GPushMqttInteractiveWrap.MsgFilterKey>();
        received.add(key(wrap, PKG, 201));
        assertTrue("the same message id on the same topic is a duplicate", received.contains(key(wrap, PKG, 201)));
        assertFalse(received.contains(key(wrap, PKG, 202)));
        assertFalse(received.contains(key(wrap, "other.app", 201)));

        // Tags containing a space or a comma are dropped, while underscores and non-ASCII letters
        // are kept.
        Set<String> tags = GPushInterface.filterValidTags(new HashSet<String>(Arrays.asList("guild_1", "公会", "bad tag", "a,b")));
        assertEquals(new HashSet<String>(Arrays.asList("guild_1", "公会")), tags);
    }

    private static GPushMqttInteractiveWrap.MsgFilterKey key(GPushMqttInteractiveWrap wrap, String topic, int id) {
        GPushMqttInteractiveWrap.MsgFilterKey key = wrap.new MsgFilterKey();
        key.m_strPackageName = topic;
        key.m_nMsgId = id;
        return key;
    }
}
