package engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for NativeActivity's native loading: instead of loading the library that the
 * activity's android.app.lib_name meta-data names, it starts the engine stand-in on the activity.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    GammaEngine engine;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
        String libName = "main";
        try {
            ActivityInfo ai = realActivity.getPackageManager().getActivityInfo(
                    realActivity.getIntent().getComponent(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.getString(NativeActivity.META_DATA_LIB_NAME) != null) {
                libName = ai.metaData.getString(NativeActivity.META_DATA_LIB_NAME);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("activity not found in the manifest", e);
        }
        engine = new GammaEngine(realActivity, libName);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
