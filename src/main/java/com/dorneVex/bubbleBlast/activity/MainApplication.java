/*
 * Keeps one analytics tracker for the whole app, built on the first request with the tracking id
 * from the string resources; synchronized so that simultaneous first calls still build only one.
 */
package com.dorneVex.bubbleBlast.activity;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dorneVex.bubbleBlast.R;

/**
 * The app; holds the analytics tracker that the activities report to.
 */
public class MainApplication extends Application {

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
