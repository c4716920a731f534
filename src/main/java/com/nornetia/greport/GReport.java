package com.nornetia.greport;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Page reports: the time a page was shown, from onPageStart to onPageEnd of the same name.
 */
public class GReport {

    private static final String TAG = "GReport";
    private static final Map<String, Long> starts = new HashMap<String, Long>();

    public static synchronized void onPageStart(String page) {
        starts.put(page, SystemClock.elapsedRealtime());
        Log.i(TAG, "page start " + page);
    }

    public static synchronized void onPageEnd(String page) {
        Long start = starts.remove(page);
        if (start != null) {
            Log.i(TAG, "page end " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
