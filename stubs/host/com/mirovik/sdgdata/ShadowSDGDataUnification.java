package com.mirovik.sdgdata;

import android.provider.Settings;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library behind SDGDataUnification (outside code that cannot be had):
 * its two natives, under Robolectric (listed in robolectric.properties). The device id is the
 * device's Android id; the client id is made once per run.
 */
@Implements(SDGDataUnification.class)
public class ShadowSDGDataUnification {

    private static final String CLIENT_ID = UUID.randomUUID().toString();

    @Implementation
    public static String deviceId() {
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Implementation
    public static String clientId() {
        return CLIENT_ID;
    }
}
