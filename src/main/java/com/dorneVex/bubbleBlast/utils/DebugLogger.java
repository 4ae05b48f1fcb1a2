package com.dorneVex.bubbleBlast.utils;

import android.util.Log;

/**
 * Logs of the Android side under one tag.
 */
public class DebugLogger {

    /**
     * One tag, so every message can be filtered together in logcat.
     */
    private static final String TAG = "BubbleBlast";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
