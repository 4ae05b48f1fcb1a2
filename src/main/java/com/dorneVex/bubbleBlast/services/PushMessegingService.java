/*
 * Handles incoming Firebase Cloud Messaging messages by reading the data payload's title as a
 * numeric code and its body as the content. Codes 1500, 1501 and 1502 are relayed inside the app
 * as a PUSH_RECEIVED broadcast, but only when applicationInForeground finds the app's process
 * first in the running list. Code 1505 becomes a system notification when the user's push
 * preference allows it. sendNotification builds that notification using further shared preferences
 * for vibration and ringtone. Data with any other title, and notification payloads, are only
 * logged.
 */
package com.dorneVex.bubbleBlast.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorneVex.bubbleBlast.R;
import com.dorneVex.bubbleBlast.activity.AndroidLauncher;
import com.dorneVex.bubbleBlast.utils.DebugLogger;

import java.util.List;

import org.json.JSONObject;

public class PushMessegingService extends FirebaseMessagingService {

    public static final String TAG = "PushMessegingService ";
    /**
     * Request code of the PendingIntent that opens the launcher activity when the notification is
     * tapped.
     */
    private static final int PUSH_REQUEST_CODE = 901;
    public static final int PUSH_CODE_SESSION_TIMEOUT = 1500;
    public static final int PUSH_CODE_NUM_PLAYER = 1501;
    public static final int PUSH_CODE_LOGOUT = 1502;
    public static final int PUSH_GENERAL = 1505;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            // Defaults to true, so a user who never opened the settings still gets general
            // notifications; only code 1505 checks it, and the relayed codes ignore it.
            final boolean settingsPrefPushOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_new_message", true);

            String description;
            Log.i(TAG, "Message data payload: " + remoteMessage.getData().get("title") + " - " + remoteMessage.getData().get("body"));
            // The title is compared as text with the decimal form of each code, e.g. "1501"
            // matches PUSH_CODE_NUM_PLAYER.
            if (remoteMessage.getData().get("title").equals(String.valueOf(PUSH_CODE_SESSION_TIMEOUT)) ||
                    remoteMessage.getData().get("title").equals(String.valueOf(PUSH_CODE_NUM_PLAYER)) ||
                    remoteMessage.getData().get("title").equals(String.valueOf(PUSH_CODE_LOGOUT))) {
                // When this check fails the message is dropped, not queued, so receivers of
                // PUSH_RECEIVED see these codes only while the app counts as foreground.
                if(applicationInForeground()){
                    Intent intent = new Intent("PUSH_RECEIVED");
                    intent.putExtra("PUSH_TITLE", remoteMessage.getData().get("title"));
                    intent.putExtra("PUSH_BODY", remoteMessage.getData().get("body"));
                    sendBroadcast(intent);
                }

            } else if(remoteMessage.getData().get("title").equals(String.valueOf(PUSH_GENERAL)) && settingsPrefPushOn){
                try {
                    // The body must be a JSON object with a description field; a body that is not
                    // JSON or lacks the field throws, and the catch below logs it and shows
                    // nothing.
                    description = new JSONObject(remoteMessage.getData().get("body")).get("description").toString();
                    // The title here is always "1505", so the notification id is 1505 and each
                    // general push replaces the previous one if it is still shown.
                    sendNotification(description, Integer.parseInt(remoteMessage.getData().get("title")));
                } catch (Throwable t) {
                    DebugLogger.e(TAG + "Malformed Message");
                }
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.i(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }



    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     * @param messageId id of the shown notification
     */
    private void sendNotification(String messageBody, int messageId) {

        Intent intent = new Intent(this, AndroidLauncher.class);
        // With CLEAR_TOP, if the launcher activity is already in the task, the activities above it
        // are finished and it is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, PUSH_REQUEST_CODE, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Fortune")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        final boolean settingsPrefVibrateOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_new_message_vibrate", false);
        if (settingsPrefVibrateOn) {
            // Android reads the array as alternating off and on durations in ms: start at once,
            // buzz 1 s, pause 1 s, buzz 1 s, pause 1 s.
            notificationBuilder.setVibrate(new long[]{0, 1000, 1000, 1000, 1000});
        }

        final String settingsPrefRingtone = PreferenceManager.getDefaultSharedPreferences(this).getString("notifications_new_message_ringtone", "");
        // An empty stored value, which is also the default when the preference is unset, selects
        // the system notification sound; any other value is parsed as a ringtone URI.
        if(settingsPrefRingtone.equals("")) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(defaultSoundUri);
        }
        else {
            notificationBuilder.setSound(Uri.parse(settingsPrefRingtone));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id that is already shown updates that notification in place.
        notificationManager.notify(messageId, notificationBuilder.build());
    }

    //Check App is in background or not
    private boolean applicationInForeground() {
        boolean isActivityFound = false;

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        final List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                .getRunningAppProcesses();
        final String packageName = this.getPackageName();

        // Only the first entry of the running-process list is checked, compared case-insensitively
        // with the package name; a match anywhere else counts as background.
        if (runningProcesses.get(0).processName
                .equalsIgnoreCase(packageName)) {
            isActivityFound = true;
        }

        return isActivityFound;

    }

}
