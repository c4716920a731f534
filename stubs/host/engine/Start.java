package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jallevio.shellclient.ShellClient;
import com.quararex.ghome.sdk.common.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The start: the game client under Robolectric, with the stand-in server running, driven by the
 * engine stand-in. Each line of standard input is an engine command, "<command id> <json>", sent
 * through sendCommand; each result that the engine receives is printed as "<result id> <text>".
 * It ends at end of input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class Start {

    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();

    public static void main(String[] args) {
        for (Failure f : JUnitCore.runClasses(Start.class).getFailures()) {
            System.err.println(f.getTrace());
            System.exit(1);
        }
        System.exit(0);
    }

    /** Launches the game as the system does, with the servers it talks to running. */
    public static ShellClient launch() {
        StandInServer.start();
        services.clear();
        return Robolectric.buildActivity(ShellClient.class).setup().get();
    }

    /** Runs what the system runs for the app: its main looper, and the services it starts or stops. */
    @SuppressWarnings("unchecked")
    public static void runSystem() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> running = services.remove(i.getComponent());
            if (running != null) {
                running.destroy();
            }
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> running = services.get(i.getComponent());
            if (running == null) {
                try {
                    running = Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("service not in the app: " + i, e);
                }
                services.put(i.getComponent(), running);
            }
            running.withIntent(i).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Lets the work a command started finish (until 300 ms pass with no new result, 10 s at most), printing each result. */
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
