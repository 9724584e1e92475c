/*
 * Builds events from JSON; report only writes them to the log.
 */
package com.hihonor.android.app;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the vendor analytics service: it logs each event it is handed, so a run shows what
 * was reported.
 */
public final class HiViewEx {
    private static final String TAG = "HiViewEx";

    private HiViewEx() {
    }

    public static HiEventEx byJson(int id, JSONObject json) {
        return new HiEventEx(id, String.valueOf(json));
    }

    public static HiEventEx byJson(int id, String json) {
        return new HiEventEx(id, json);
    }

    public static void report(HiEventEx event) {
        Log.i(TAG, "report " + event);
    }
}
