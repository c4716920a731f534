package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.dorveno.fenshuajiang.client.GameClientActivity;
import com.nornetia.gameplus.dialog.WaitingDialog;
import com.nornetia.gshare.GShareInterface;
import com.nornetia.gshare.GSharePlatformConfig;
import com.nornetia.gshare.system_primal.GShareSystemPrimalEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import standin.AccountPart2Endpoints;
import standin.GHomeEndpoints;
import standin.GameImageEndpoints;
import standin.PayEndpoints;
import standin.PushBroker;
import standin.SdpEndpoints;
import standin.ShareEndpoints;

/**
 * The start: the game client under Robolectric, with the stand-in server and the push broker
 * running, driven by the engine stand-in. Each line of standard input is an engine command,
 * "<command id> <json>", sent through sendCommand; each result that the engine receives is printed
 * as "<result id> <text>". It ends at end of input. Tests launch the game the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();

    public static void main(String[] args) {
        for (Failure f : JUnitCore.runClasses(Start.class).getFailures()) {
            System.err.println(f.getTrace());
            System.exit(1);
        }
        System.exit(0);
    }

    /** Starts the servers that the game talks to: every endpoint of the stand-in server, and the push broker. */
    public static void serve() {
        GHomeEndpoints.install();
        GHomeEndpoints.product("gold60", "6.00");
        AccountPart2Endpoints.install();
        PayEndpoints.install();
        SdpEndpoints.install();
        ShareEndpoints.install();
        GameImageEndpoints.install();
        PushBroker.start();
    }

    /** Serves, then launches the game. */
    public static GameClientActivity launch() {
        serve();
        return game();
    }

    /**
     * Launches the game as the system does on a device with its Android id, the host's date and
     * time, WeChat and QQ (each signed by its maker, whose certificate is not here: a key of this
     * device's own stands in); the user allows the permissions it asks for.
     */
    public static GameClientActivity game() {
        newProcess();
        services.clear();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        for (String vendor : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = vendor;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = vendor;
            info.signatures = new Signature[] {new Signature(("signed on this device: " + vendor).getBytes(StandardCharsets.UTF_8))};
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        GameClientActivity game = Robolectric.buildActivity(GameClientActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(game).getNextStartedActivity(); // the system's permission dialog
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        return game;
    }

    /**
     * The game starts in a new process: the SDK singletons that an earlier launch in this JVM left
     * (bound to its application and activity) are dropped.
     */
    private static void newProcess() {
        for (Class<?> type : new Class<?>[] {WaitingDialog.class, GShareInterface.class, GShareSystemPrimalEngine.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        GSharePlatformConfig.setWeixin(null);
    }

    /** Runs what the system runs for the app: its main looper, and the services it starts or stops. */
    @SuppressWarnings("unchecked")
    public static void runSystem() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> running = services.remove(component(i));
            if (running != null) {
                running.destroy();
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = component(i);
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                try {
                    running = Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(name.getClassName()), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("service not in the app: " + i, e);
                }
                services.put(name, running);
                // Later binds to it get its binder.
                shadowOf(app).setComponentNameAndServiceForBindService(name, running.get().onBind(i));
            }
            running.withIntent(i).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the system until the condition holds, 15 s at most. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            runSystem();
        }
    }

    /** The service that an intent names or that its action and package resolve to. */
    private static ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name);
    }

    @Test
    public void run() throws IOException, InterruptedException {
        GammaEngine engine = GammaEngine.of(launch());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int printed = settle(engine, 0);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            int command = Integer.parseInt(space < 0 ? line : line.substring(0, space));
            engine.sendCommand(command, space < 0 ? "" : line.substring(space + 1).trim());
            printed = settle(engine, printed);
        }
    }

    /** Lets the work of a command finish (until 300 ms pass with no new result, 10 s at most), printing each result. */
    private static int settle(GammaEngine engine, int printed) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
            runSystem();
            for (; printed < engine.results.size(); printed++) {
                System.out.println(engine.results.get(printed));
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        System.out.flush();
        return printed;
    }
}
