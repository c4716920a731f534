/*
 * Exercises ShellClient's jobs on an activity started by Start.launch. These are notifications
 * posted while in the background, the service restart at boot, the input box fed through
 * enableInput, clipboard access, and activity results handed to GammaEngine. They also cover glyph
 * drawing by GammaFontModule, and copying, loading and replacing the native library. atNoon and
 * toBackground are package-visible so that ShellClientRulesTest can share them. The default zone
 * that atNoon changes is restored after each test.
 */
package com.jallevio.shellclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.jallevio.gammakernel.GammaFontModule;

import engine.GammaEngine;
import engine.Start;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The engine's jobs on the shell, each through the activity as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the clock's zone so that it is now noon there: the service sends nothing from 0 to 8. */
    static void atNoon() {
        // Milliseconds since the epoch divided by 3,600,000 give whole hours, and modulo 24 gives
        // the current UTC hour, 0 to 23.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // An offset of 12 minus that hour puts local time at noon: UTC hour 3 gives "GMT+09:00"
        // and UTC hour 20 gives "GMT-08:00". %+03d always writes the sign and two digits, and the
        // offset stays within -11 to +12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    /** The system's view of the app: its process now in the background. */
    static void toBackground() {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        // Background importance is what the app is to see of itself; the package list is left
        // null.
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow's process list replaces what getRunningAppProcesses returns, with this app as
        // its only entry.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(app));
    }

    @Test
    public void theLatestNotificationFileIsPostedInTheBackgroundAndTheServiceRestartsAtBoot() {
        // The zone is set before launch so the app reads noon from the start.
        atNoon();
        ShellClient shell = Start.launch();
        GammaEngine.of(shell).sendCommand(7, "{\"notification\":[{\"id\":4,\"title\":\"Replaced\","
                + "\"context\":\"Old\",\"iconName\":\"icon\",\"type\":2,\"time\":1}]}");
        Start.runSystem();
        // A second file with id 5 follows the first; the asserts show that only the later file's
        // notification is posted.
        GammaEngine.of(shell).sendCommand(7, "{\"notification\":[{\"id\":5,\"title\":\"Energy\","
                + "\"context\":\"Full again\",\"iconName\":\"icon\",\"type\":2,\"time\":1}]}");
        Start.runSystem();
        toBackground();
        // The looper is run on 121 seconds, so scheduled work within two minutes and one second
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));

        assertNull(shadowOf(shell.getSystemService(NotificationManager.class)).getNotification(4));
        Notification posted = shadowOf(shell.getSystemService(NotificationManager.class)).getNotification(5);
        assertEquals("Energy", shadowOf(posted).getContentTitle());
        // Tapping the posted notification reopens the ShellClient activity itself.
        assertEquals(shell.getClass().getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast to registered receivers before the started services are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean restarted = false;
        // Each call takes one started service from the queue, so the loop empties it and flags any
        // intent aimed at NotificationService.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            restarted |= i.getComponent() != null && NotificationService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(restarted);
    }

    @Test
    public void inputHalfScreenAndFullScreen() {
        ShellClient shell = Start.launch();
        GammaEngine engine = GammaEngine.of(shell);
        shell.enableInput(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the input box holds focus, which is how the test finds it.
        EditText box = (EditText) shell.getWindow().getDecorView().findFocus();
        box.onCreateInputConnection(new EditorInfo()).commitText("a", 1);
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // A committed "a" is passed on as it is, and the delete key as a single NUL character.
        assertEquals(Arrays.asList("a", "\0"), engine.inputText);

        // With initial text, the whole field is passed on once the done action runs: "Lin" plus
        // the committed "g" gives "Ling".
        shell.enableInput(true, "Lin");
        shadowOf(Looper.getMainLooper()).idle();
        InputConnection ime = box.onCreateInputConnection(new EditorInfo());
        ime.commitText("g", 1);
        ime.performEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Ling", engine.inputText.get(2));
        shell.enableInput(false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The flags are checked in the order they were recorded over the three enableInput calls
        // and the done action.
        assertEquals(Arrays.asList(true, true, false, false), engine.inputShown);
    }

    @Test
    public void clipboardAndActivityResults() {
        ShellClient shell = Start.launch();
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", shell.GetClipboard());
        // A raw URI clip is read back as its URI text.
        shell.getSystemService(ClipboardManager.class).setPrimaryClip(
                ClipData.newRawUri("link", Uri.parse("https://127.0.0.1/invite")));
        assertEquals("https://127.0.0.1/invite", shell.GetClipboard());
        shell.SetClipboard("code 42");
        assertEquals("code 42", shell.GetClipboard());

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The request code given here comes back unchanged in the recorded result, along with the
        // result code and data.
        shell.StartActivityForResultSynchronized(3, pick);
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", "a.png"));
        GammaEngine.ActivityResult result = GammaEngine.of(shell).activityResults.get(0);
        assertEquals(3, result.requestCode);
        assertEquals(Activity.RESULT_OK, result.resultCode);
        assertEquals("a.png", result.data.getStringExtra("path"));
    }

    @Test
    public void fontModuleDrawsOneGlyph() {
        GammaFontModule font = GammaFontModule.CreateFont();
        // SetTextSize returns the side of the square glyph cell in pixels.
        int side = font.SetTextSize(20);
        int[] cell = font.GetBuffer();
        // The buffer holds one int per pixel, side times side.
        assertEquals(side * side, cell.length);
        assertTrue(font.LoadChar('W') > 0);
        // Only the low 24 colour bits are checked, so alpha is ignored. The array was fetched
        // before drawing yet shows the glyph, so GetBuffer hands out the buffer that is drawn
        // into.
        assertTrue(Arrays.stream(cell).anyMatch(p -> (p & 0xFFFFFF) != 0));
        font.LoadChar(' ');
        // A space leaves every colour at zero, so each load clears the cell first.
        assertTrue(Arrays.stream(cell).allMatch(p -> (p & 0xFFFFFF) == 0));
    }

    @Test
    public void shellLibIsCopiedLoadedAndTheUpdateReboots() throws Exception {
        ShellClient shell = Start.launch();
        // Only the app's own files folder holds an update; one in the shared external folder is not taken.
        File shared = new File(shell.getExternalFilesDir(null), "bin/" + System.mapLibraryName("ShellClient"));
        // The bin folder is created before the write, as Files.write fails when the parent folder
        // is absent.
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "shared".getBytes());
        File updated = new File(shell.getFilesDir(), "bin/" + System.mapLibraryName("ShellClient"));
        updated.getParentFile().mkdirs();
        Files.write(updated.toPath(), "updated".getBytes());
        // The returned path holds the updated bytes, not those of the shared copy.
        String copied = shell.copyShellLib();
        assertEquals("updated", new String(Files.readAllBytes(new File(copied).toPath())));
        // Those bytes are not a library, so loading the copy throws UnsatisfiedLinkError.
        assertThrows(UnsatisfiedLinkError.class, () -> shell.loadShellLib(copied));
        updated.delete();
        String lib = shell.copyShellLib();
        // With no update present, the library copied into the modules folder is returned, and it
        // loads.
        assertEquals(new File(shell.getFilesDir(), "modules/" + System.mapLibraryName("ShellClient")).getPath(), lib);
        shell.loadShellLib(lib);

        File apk = new File(shell.getExternalFilesDir(null), "update.apk");
        // Given an APK in external files, the call starts the install intent below, then the
        // activity finishes and the process is killed.
        shell.rebootByUpdated(apk.getPath());
        Intent install = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file provider maps the external files folder to the "update" path.
        assertEquals("content://com.nornetia.bop.mi.fileprovider/update/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shell.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        shell.rebootByUpdated(new File(shell.getFilesDir(), "update.apk").getPath());
        // A file in the app's own files folder maps to "update_files" instead.
        assertEquals("content://com.nornetia.bop.mi.fileprovider/update_files/update.apk",
                shadowOf(shell).getNextStartedActivity().getDataString());

        // An empty path starts a fresh launch of the game activity rather than an install.
        shell.rebootByUpdated("");
        Intent relaunch = shadowOf(shell).getNextStartedActivity();
        assertEquals("com.dorveno.fenshuajiang.client.GameClientActivity", relaunch.getComponent().getClassName());
    }
}
