/*
 * Appends each input-show flag, each text prefix and each activity result to the engine's lists.
 */
package engine;

import android.content.Intent;

import com.jallevio.gammacommon.GammaActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's side of GammaActivity's natives: the engine keeps what it receives. */
@Implements(GammaActivity.class)
public class ShadowGammaActivity extends ShadowNativeActivity {

    @Implementation
    protected void OnInputMgrShow(boolean b) {
        engine.inputShown.add(b);
    }

    @Implementation
    protected void OnInputText(char[] text, int nTextLength) {
        engine.inputText.add(new String(text, 0, nTextLength));
    }

    @Implementation
    protected void OnActivityResult(int nRequestCode, int nResult, Intent data) {
        engine.activityResults.add(new GammaEngine.ActivityResult(nRequestCode, nResult, data));
    }
}
