/*
 * Serves as the callback for both GHome API calls and data requests, keeping the last code,
 * message and map or text. until polls a condition while idling Robolectric's main looper every 5
 * ms, for 20 s at most.
 */
package com.quararex.ghome.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornetia.gameplus.callback.GetDataCallback;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Records one answer; await runs the main looper while the background requests go on. */
public class Answer implements IGHomeApi.Callback, GetDataCallback {
    /**
     * volatile because the answer can be written on another thread while await polls it from the
     * test thread.
     */
    public volatile Integer code;
    public String message;
    public Map<String, String> data;
    public String text;

    @Override
    public void callback(int code, String message, Map<String, String> data) {
        this.message = message;
        this.data = data;
        // code is written last, so once await reads it as non-null, the volatile read also makes
        // message and data visible.
        this.code = code;
    }

    @Override
    public void callback(int code, String message, String text) {
        this.message = message;
        this.text = text;
        this.code = code;
    }

    public int await() {
        until(() -> code != null);
        return code;
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks posted there, which is how answers
            // delivered on the main thread reach this object.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one that became true at the
        // deadline still passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
