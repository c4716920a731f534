/*
 * Checks two rules of ShellClient through the GammaEngine bound to its activity, under
 * Robolectric. The first is command routing: only command 4 is answered inside sendCommand, and
 * the rest are posted to the main looper and show up in engine.results only once it is drained.
 * The second is notification timing: at() builds five entries from the current clock, and they go
 * in with command 7. The app is then put in the background and the looper is run on 61 seconds,
 * after which the test reads which ids were posted. The time zone that atNoon changes is put back
 * after each test.
 */
package com.jallevio.shellclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import engine.GammaEngine;
import engine.Start;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The rules under the engine's jobs: how commands are routed and answered, and when notifications fall due. */
@RunWith(RobolectricTestRunner.class)
public class ShellClientRulesTest {

    /**
     * JUnit builds a new instance for each test, so this holds the default zone as it was before
     * the test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void commandsAreRoutedAndEachResultEndsForTheEngine() {
        GammaEngine engine = GammaEngine.of(Robolectric.buildActivity(ShellClient.class).setup().get());
        // 4 is answered at once; every other command waits for the UI thread and returns false.
        assertTrue(engine.sendCommand(4, ""));
        // Each result reads as a reply code, a space, then its payload.
        assertEquals(Arrays.asList("6 {\"GID\":\"\", \"PID\":\"\"}"), engine.results);
        for (int command : new int[] {1, 2, 3, 5, 6, 8, 10, 11, 12, 13, 99}) {
            assertFalse(engine.sendCommand(command, "{\"k\":" + command + "}"));
        }
        // There is still one entry here, which shows that none of the other commands ran inside
        // sendCommand.
        assertEquals(1, engine.results.size());
        shadowOf(Looper.getMainLooper()).idle();
        // After draining, the eleven commands give five replies in order. Command 1's payload
        // comes back under 2 and command 3's under 4, while three replies carry no payload.
        assertEquals(Arrays.asList("6 {\"GID\":\"\", \"PID\":\"\"}", "2 {\"k\":1}", "7 ", "4 {\"k\":3}",
                "9 ", "11 "), engine.results);
    }

    /**
     * Formats c, moved by the given hours, as month-dayOfWeek-week-hour-minute, with month and
     * week replaceable by fixed text. For a Tuesday at 12:05 in the second week of March it gives
     * "03-03-02-12-05", since Calendar counts months from zero and Sunday as 1.
     */
    private static String at(Calendar c, int hours, String month, String week) {
        // The clone keeps the shared now unchanged, so every entry is built from the same instant.
        Calendar t = (Calendar) c.clone();
        t.add(Calendar.HOUR_OF_DAY, hours);
        return String.format("%s-%02d-%s-%02d-%02d",
                month != null ? month : String.format("%02d", t.get(Calendar.MONTH) + 1),
                t.get(Calendar.DAY_OF_WEEK),
                week != null ? week : String.format("%02d", t.get(Calendar.WEEK_OF_MONTH)),
                t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE));
    }

    @Test
    public void notificationTimesAreReadAsMonthDayOfWeekWeekHourMinute() throws InterruptedException {
        ShellClient shell = Start.launch();
        ShellJobsTest.atNoon();
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(200); // the minute is not to turn before the service reads it
        }
        Calendar now = Calendar.getInstance();
        // Entries 2 and 5 put "99" in the week and month places; the assertions below show that
        // both are still sent.
        String[] times = {at(now, 0, null, null), at(now, 0, null, "99"), at(now, -1, null, null),
                at(now, 1, null, null), at(now, 0, "99", null)};
        StringBuilder file = new StringBuilder("{\"notification\":[");
        for (int i = 0; i < times.length; i++) {
            // Ids run 1 to 5 in array order, which the getNotification checks below rely on.
            file.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"title\":\"t\",")
                    .append("\"context\":\"c\",\"iconName\":\"icon\",\"type\":1,\"time\":\"")
                    .append(times[i]).append("\"}");
        }
        GammaEngine.of(shell).sendCommand(7, file.append("]}").toString());
        Start.runSystem();
        ShellJobsTest.toBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // Due now, weekly or monthly from this week's day: sent; an hour ago or ahead: not.
        ShadowNotificationManager posted = shadowOf(shell.getSystemService(NotificationManager.class));
        assertNotNull(posted.getNotification(1));
        assertNotNull(posted.getNotification(2));
        assertNull(posted.getNotification(3));
        assertNull(posted.getNotification(4));
        assertNotNull(posted.getNotification(5));
    }
}
