package com.nornetia.gshare.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GShareBaseUtilityTest {

    @Test
    public void channelIdComesFromTheAppManifest() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("G14", GShareBaseUtility.getChannelID(context));
        assertEquals("", GShareBaseUtility.getChannelID(null));
    }
}
