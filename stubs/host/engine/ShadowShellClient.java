package engine;

import com.jallevio.shellclient.ShellClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's side of ShellClient.postResult: the engine keeps each result. */
@Implements(ShellClient.class)
public class ShadowShellClient extends ShadowGammaActivity {

    @Implementation
    protected void postResult(int id, char[] result) {
        int end = 0;
        while (end < result.length && result[end] != '\0') {
            end++;
        }
        engine.results.add(id + " " + new String(result, 0, end));
    }
}
