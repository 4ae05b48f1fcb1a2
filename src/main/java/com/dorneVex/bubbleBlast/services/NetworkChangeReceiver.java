/*
 * Broadcast receiver whose constructor and onReceive are both empty, so each broadcast it receives
 * is ignored.
 */
package com.dorneVex.bubbleBlast.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
