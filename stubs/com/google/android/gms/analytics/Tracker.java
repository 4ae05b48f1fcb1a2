/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here
 * serves: a hit is written to the log, with the screen name set last, instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    public static final String TAG = "Analytics";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        if (screenName != null) {
            params.put("screen", screenName);
        }
        Log.i(TAG, trackingId + " " + params);
    }
}
