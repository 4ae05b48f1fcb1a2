/*
 * Runs PushMessegingService under Robolectric and hands it data messages with a numeric title code
 * and a body, then reads what it broadcast or posted through Robolectric's shadows. Codes 1500 to
 * 1502 go out as PUSH_RECEIVED broadcasts with no notification. Code 1505 carries a JSON body
 * whose description becomes a notification under id 1505, shaped by the saved vibrate and ringtone
 * preferences and silenced by the game's notification toggle.
 */
package com.dorneVex.bubbleBlast.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.activity.AndroidLauncher;
import com.dorneVex.bubbleBlast.activity.ShadowAndroidGraphics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class PushMessegingServiceTest {

    private PushMessegingService service;
    private NotificationManager notifications;

    @Before
    public void startService() {
        service = Robolectric.setupService(PushMessegingService.class);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push(String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        // Sent from "server" with a null notification part, so only the title and body data reach
        // the service.
        service.onMessageReceived(new RemoteMessage("server", data, null));
    }

    @Test
    public void sessionPlayerAndLogoutCodesAreBroadcastWhileTheAppIsInFront() {
        push("1500", "lena42");
        push("1501", "3");
        // An empty body is still broadcast: three pushes give three intents.
        push("1502", "");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(3, sent.size());
        assertEquals("PUSH_RECEIVED", sent.get(0).getAction());
        assertEquals("1500", sent.get(0).getStringExtra("PUSH_TITLE"));
        assertEquals("lena42", sent.get(0).getStringExtra("PUSH_BODY"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aGeneralMessageIsShownWithItsPreferencesWhileNotificationsAreOn() {
        // Committed before the push so the notification is built with them; vibrate[1] is the
        // second entry of the pattern, expected to be 1000.
        PreferenceManager.getDefaultSharedPreferences(service).edit()
                .putBoolean("notifications_new_message_vibrate", true)
                .putString("notifications_new_message_ringtone", "content://ringtones/7").commit();
        push("1505", "{\"description\":\"A new session starts at 8 PM\"}");
        Notification shown = shadowOf(notifications).getNotification(1505);
        assertEquals("A new session starts at 8 PM", shadowOf(shown).getContentText());
        assertEquals(Uri.parse("content://ringtones/7"), shown.sound);
        assertEquals(1000, shown.vibrate[1]);

        // A body that is not JSON adds no further notification, so the count stays at one.
        push("1505", "not a message");
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void theDashboardsNotificationToggleSilencesGeneralMessages() {
        // setup() takes the activity through to resumed; the listener it holds is the game whose
        // toggle is flipped below.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        BubbleBlastGame game = (BubbleBlastGame) launcher.getApplicationListener();
        game.setNotificationOn(false);
        push("1505", "{\"description\":\"A new session starts at 8 PM\"}");
        assertNull(shadowOf(notifications).getNotification(1505));

        game.setNotificationOn(true);
        push("1505", "{\"description\":\"A new session starts at 8 PM\"}");
        assertTrue(shadowOf(notifications).getNotification(1505) != null);
    }
}
