package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belvatro.sdgpushnotificationservice.GPushInterface;
import com.dorveno.fenshuajiang.client.GameClientActivity;
import com.nornetia.gameplus.dialog.WaitingDialog;
import com.nornetia.gameplus.login.LoginController;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    private static final Map<ComponentName, IBinder> binders = new HashMap<>();
    /** The services started and not stopped since. */
    private static final Set<ComponentName> started = new HashSet<>();
    /** Each bound connection, and the service that it binds. */
    private static final Map<ServiceConnection, ComponentName> bound = new HashMap<>();
    /** The binds that wait for the system to run their service. */
    private static final Map<ServiceConnection, Bind> binds = new LinkedHashMap<>();

    /** What the app started in other apps' services (none of those apps is on this device). */
    public static final List<Intent> toOtherApps = new ArrayList<>();

    private record Bind(Intent intent, int flags) {
    }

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
     * The device starts, with no app running yet: its Android id and IMEI, the host's date and
     * time, WeChat and QQ (each signed by its maker, whose certificate is not here: a key of this
     * device's own stands in).
     */
    public static void boot() {
        newProcess();
        services.clear();
        binders.clear();
        started.clear();
        bound.clear();
        binds.clear();
        toOtherApps.clear();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(
                String.format("86%013d", Math.floorMod(new SecureRandom().nextLong(), 10_000_000_000_000L)));
        PushBroker.phone(GPushInterface.getDeviceID(app));
        for (String vendor : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = vendor;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = vendor;
            info.signatures = new Signature[] {new Signature(("signed on this device: " + vendor).getBytes(StandardCharsets.UTF_8))};
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Boots the device and launches the game as the system does; the user allows the permissions it asks for. */
    public static GameClientActivity game() {
        boot();
        Application app = RuntimeEnvironment.getApplication();
        GameClientActivity game = Robolectric.buildActivity(GameClientActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(game).getNextStartedActivity(); // the system's permission dialog
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        return game;
    }

    /**
     * The game starts in a new process: the earlier launch's process in this JVM ends with its
     * services (their connections close, in the background: a connection that is still opening
     * takes its client's quiesce time to give up) and the push SDK's threads (which would go on
     * dialing the push server and restarting its service on this phone), and the SDK singletons
     * and service binders that it left (bound to its application and activity) are dropped. The
     * SDKs' other threads run on in their executors, which the next process shares in this JVM.
     */
    private static void newProcess() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && Arrays.stream(thread.getValue()).anyMatch(
                    frame -> frame.getClassName().startsWith(GPushInterface.class.getPackageName()))) {
                end(thread.getKey());
            }
        }
        for (ServiceController<? extends Service> running : services.values()) {
            Service service = running.get();
            new Thread(() -> {
                try {
                    service.onDestroy();
                } catch (RuntimeException ended) {
                    // the process ends all the same
                }
            }, "end of " + service.getClass().getName()).start();
        }
        for (Class<?> type : new Class<?>[] {WaitingDialog.class, GShareInterface.class, GShareSystemPrimalEngine.class,
                GPushInterface.class, LoginController.class}) {
            for (Field field : type.getDeclaredFields()) {
                if ((field.getType() == type || IInterface.class.isAssignableFrom(field.getType()))
                        && Modifier.isStatic(field.getModifiers())) {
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

    /**
     * Runs what the system runs for the app: its main looper, and the services it starts, stops or
     * binds. A bind gets the service's binder once the service runs (a bind with BIND_AUTO_CREATE
     * creates it); a service ends once it is neither started nor bound.
     */
    public static void runSystem() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ComponentName name = component(i);
            started.remove(name);
            endIfIdle(name);
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = component(i);
            if (name == null || !name.getPackageName().equals(app.getPackageName())) {
                toOtherApps.add(i);
                continue;
            }
            started.add(name);
            service(name, i).withIntent(i).startCommand(0, 1);
        }
        Map<ServiceConnection, Bind> waiting;
        synchronized (binds) {
            waiting = new LinkedHashMap<>(binds);
        }
        waiting.forEach((connection, bind) -> {
            ComponentName name = component(bind.intent());
            if (services.containsKey(name) || (bind.flags() & Context.BIND_AUTO_CREATE) != 0) {
                IBinder binder = binders.computeIfAbsent(name, n -> service(n, bind.intent()).get().onBind(bind.intent()));
                synchronized (binds) {
                    binds.remove(connection);
                    bound.put(connection, name);
                }
                connection.onServiceConnected(name, binder);
            }
        });
        for (ComponentName name : new ArrayList<>(services.keySet())) {
            endIfIdle(name);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the service if it runs and is neither started nor bound. */
    private static void endIfIdle(ComponentName name) {
        synchronized (binds) {
            if (started.contains(name) || bound.containsValue(name) || !services.containsKey(name)) {
                return;
            }
        }
        binders.remove(name);
        services.remove(name).destroy();
    }

    /** The running service of this name, created if it does not run yet. */
    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> service(ComponentName name, Intent intent) {
        ServiceController<? extends Service> running = services.get(name);
        if (running == null) {
            try {
                running = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(name.getClassName()), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("service not in the app: " + intent, e);
            }
            services.put(name, running);
        }
        return running;
    }

    /** A bind of the app (see {@link ShadowSystemContext}): its connection waits for the next run of the system. */
    static boolean bind(Intent intent, ServiceConnection connection, int flags) {
        synchronized (binds) {
            binds.put(connection, new Bind(intent, flags));
        }
        return true;
    }

    static void unbind(ServiceConnection connection) {
        synchronized (binds) {
            binds.remove(connection);
            bound.remove(connection);
        }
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

    /** Ends a thread of a process that ended, as the system kills it (where this JDK still can). */
    @SuppressWarnings({"deprecation", "removal"})
    private static void end(Thread thread) {
        try {
            thread.stop();
        } catch (UnsupportedOperationException notInThisJdk) {
            thread.interrupt();
        }
    }

    /** The service that an intent names or that its action and package resolve to; null when none does. */
    private static ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return service == null ? null : new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name);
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
