package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jallevio.shellclient.ShellClient;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the game's native engine (libgamma, not rebuilt): it sends the shell its
 * commands as the engine does and keeps what the shell hands back through the natives.
 */
public class GammaEngine {

    public static class ActivityResult {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public final Activity activity;
    /** Each result of postResult as "<result id> <text>". */
    public final List<String> results = Collections.synchronizedList(new ArrayList<>());
    public final List<Boolean> inputShown = Collections.synchronizedList(new ArrayList<>());
    public final List<String> inputText = Collections.synchronizedList(new ArrayList<>());
    public final List<ActivityResult> activityResults = Collections.synchronizedList(new ArrayList<>());

    GammaEngine(Activity activity) {
        this.activity = activity;
        // The engine's libraries sit in the app's native library directory, as installed.
        try {
            String libDir = new File(GammaEngine.class.getResource(
                    System.mapLibraryName("ShellClient")).toURI()).getParent();
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
                    activity.getPackageName()).applicationInfo.nativeLibraryDir = libDir;
            activity.getApplicationInfo().nativeLibraryDir = libDir;
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public static GammaEngine of(Activity activity) {
        return ((ShadowNativeActivity) Shadow.extract(activity)).engine;
    }

    public boolean sendCommand(int command, String json) {
        return ((ShellClient) activity).sendCommand(command, json);
    }
}
