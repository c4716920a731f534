/*
 * Checks that GameActivator.activate reports the device once. The first call sends one activation
 * counted under the device id, plus device data with a model field, and sets "active" in the
 * "gamelive" preferences; a second call adds neither. SdpEndpoints records what the server
 * received.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;

import engine.Start;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdpEndpoints;

@RunWith(RobolectricTestRunner.class)
public class GameActivatorTest {

    @Test
    public void activatesTheDeviceOnceAndKeepsItInPreferences() throws Exception {
        Activity activity = Start.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE); // the user, in the settings
        String imei = activity.getSystemService(TelephonyManager.class).getDeviceId();

        GameActivator.activate(activity);
        // Start.await polls until the flag is set, since activation finishes off the test thread.
        Start.await("the activation", () -> activity.getSharedPreferences("gamelive", 0).getBoolean("active", false));
        assertEquals(1, (int) SdpEndpoints.activations.get(imei));
        assertTrue(new JSONObject(SdpEndpoints.deviceData.get(0)).has("model"));

        GameActivator.activate(activity);
        // The fixed wait gives a second activation time to arrive, if one were sent, before the
        // counts are checked.
        Thread.sleep(500);
        assertEquals(1, (int) SdpEndpoints.activations.get(imei));
        assertEquals(1, SdpEndpoints.deviceData.size());
    }
}
