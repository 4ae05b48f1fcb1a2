/*
 * Runs AndroidLauncher under Robolectric against a local GameServer whose address goes into the
 * bubbleBlast.server system property before any launcher is built. Each test makes a mock screen
 * current, then sends a game event through the launcher's notify with a numeric code, or delivers
 * a broadcast or activity result. It checks the platform side effect, or drains what the launcher
 * posted for the game thread and verifies the call on the mock. The server lives for the whole
 * class, so data it stores, such as registered players, carries from one test to the next.
 */
package com.dorneVex.bubbleBlast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.badlogic.gdx.Screen;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.models.PayTmTransaction;
import com.dorneVex.bubbleBlast.screens.DashboardScreen;
import com.dorneVex.bubbleBlast.screens.GameScreen;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;

/**
 * The launcher as the platform side of the game. The game's screens need OpenGL, which
 * Robolectric lacks, so the screen the launcher talks to is a mock, and the runnables it posts to
 * the game's thread are run here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /**
     * Shared by all tests; started once before the first and stopped after the last.
     */
    private static GameServer server;

    private AndroidLauncher launcher;
    private BubbleBlastGame game;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed, and the real port is read back with getPort to build the URL.
        server = new GameServer(0);
        server.start();
        System.setProperty("bubbleBlast.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        // Resolving the launch intent through the package manager also proves that the manifest
        // makes AndroidLauncher the entry activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorneVex.bubbleBlast");
        assertEquals(AndroidLauncher.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the game listener exists
        // when it is read on the next line.
        launcher = Robolectric.buildActivity(AndroidLauncher.class, launch).setup().get();
        game = (BubbleBlastGame) launcher.getApplicationListener();
    }

    /**
     * Makes a mock current so that whatever the launcher forwards to the screen can be checked
     * with verify.
     */
    private <T extends Screen> T showMock(Class<T> type) {
        T screen = mock(type);
        game.setScreen(screen);
        return screen;
    }

    /** Runs what the launcher posted to the game's thread, waiting up to ten seconds for it. */
    private void runOnGameThread() throws InterruptedException {
        // Polls every 100 ms, because a post can arrive later from another thread, for example
        // after a server round trip.
        for (int i = 0; i < 100 && launcher.getRunnables().size == 0; i++) {
            Thread.sleep(100);
        }
        Runnable[] posted;
        // Copying and clearing under the array's lock keeps a post that arrives in between from
        // being lost. The runnables then run outside the lock.
        synchronized (launcher.getRunnables()) {
            posted = launcher.getRunnables().toArray(Runnable.class);
            launcher.getRunnables().clear();
        }
        assertTrue("something was posted to the game", posted.length > 0);
        for (Runnable runnable : posted) {
            runnable.run();
        }
    }

    /**
     * Idling the main looper runs whatever notify queued on the UI thread before the caller
     * asserts.
     */
    private void gameEvent(Object data, int code) {
        launcher.notify(data, code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a form-encoded POST to /api/<call> with a Bearer header; an empty token still sends
     * "Bearer ". HttpURLConnection throws on an error status, so a failed call fails the test.
     */
    private static String post(String call, String form, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bubbleBlast.server") + "/api/" + call).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** An order placed on the server by a new player; returns {order id, checksum}. */
    private static String[] placeOrder(String player) throws Exception {
        // Registers and then logs in, because generate_checksum needs the access token that login
        // returns.
        post("register", "email=" + player + "@example.com&password=secret1&display_name=" + player, "");
        JsonObject login = new JsonParser().parse(post("login", "display_name=" + player + "&password=secret1", "")).getAsJsonObject();
        String token = login.getAsJsonObject("responsedata").get("access_token").getAsString();
        // The order id is built from the player name (for example "ORDERpayer1"), so each player's
        // order is distinct on the shared server.
        String orderId = "ORDER" + player;
        JsonObject checksum = new JsonParser().parse(post("generate_checksum", "MID=" + Utils.MID + "&ORDER_ID=" + orderId
                + "&CUST_ID=" + player + "&TXN_AMOUNT=10.00", token)).getAsJsonObject();
        return new String[]{orderId, checksum.getAsJsonObject("responsedata").get("CHECKSUMHASH").getAsString()};
    }

    /**
     * Answers the pending PaytmActivity request as if it returned RESULT_OK. Success or failure
     * travels in the RESULT_TAG extra, not in the result code. Robolectric matches this against an
     * activity started for result, so a payment event (code 1) has to come first.
     */
    private void paymentResult(int result, String[] order) {
        Intent data = new Intent();
        data.putExtra(PaytmActivity.RESULT_TAG, result);
        data.putExtra("ORDER_ID", order[0]);
        data.putExtra("CHECKSUMHASH", order[1]);
        shadowOf(launcher).receiveResult(new Intent(launcher, PaytmActivity.class), Activity.RESULT_OK, data);
    }

    @Test
    public void theLauncherRunsTheGameAsItsPlatformWithTrackerAndPushToken() {
        // The game's event sink is the launcher itself.
        assertSame(launcher, game.event);
        assertNotNull(((MainApplication) launcher.getApplication()).getDefaultTracker());
        assertEquals(FirebaseMessaging.getInstance().getToken(), game.getFireBasePushToken());
    }

    /**
     * Walks the event codes one by one: 5 is a screen view, 6 a click event, 7 a clipboard copy, 9
     * a dial, 1 a payment start, and 13 only produces a log line.
     */
    @Test
    public void gameEventsReachAnalyticsTheClipboardTheDialerAndPayment() {
        // Clearing first keeps log lines from earlier tests from satisfying the checks below.
        ShadowLog.clear();
        gameEvent("Dashboard Screen", 5);
        Map<String, String> click = new HashMap<>();
        click.put("category", "Click Event");
        click.put("action", "Accept TNC");
        gameEvent(click, 6);
        String analytics = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(analytics, analytics.contains("screen=Dashboard Screen") && analytics.contains("type=screenview"));
        assertTrue(analytics, analytics.contains("category=Click Event") && analytics.contains("action=Accept TNC"));

        Map<String, String> coupon = new HashMap<>();
        coupon.put("label", "Gift coupon");
        coupon.put("text", "BBX-7Q2M");
        gameEvent(coupon, 7);
        ClipboardManager clipboard = (ClipboardManager) launcher.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BBX-7Q2M", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        gameEvent("18000000000", 9);
        Intent dial = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18000000000", dial.getDataString());

        // The transaction's amount, order id, customer id and checksum each have to reach
        // PaytmActivity as its own extra.
        gameEvent(new PayTmTransaction("ORDER1", "lena_7", "10.00", "sum"), 1);
        Intent pay = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(PaytmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("10.00", pay.getStringExtra("EXTRA_PAYTM_AMOUNT"));
        assertEquals("ORDER1", pay.getStringExtra("EXTRA_PAYTM_ORDER_ID"));
        assertEquals("lena_7", pay.getStringExtra("EXTRA_PAYTM_CUST_ID"));
        assertEquals("sum", pay.getStringExtra("EXTRA_PAYTM_CHECHSUM"));

        gameEvent("", 13);
        assertTrue(ShadowLog.getLogsForTag("BubbleBlast").toString().contains("Game event 13"));
    }

    @Test
    public void aFinishedShareIsReportedBackToTheGame() throws Exception {
        GameScreen screen = showMock(GameScreen.class);
        // Code 8 carries a score; the share text has to contain it.
        gameEvent(5000, 8);
        Intent chooser = shadowOf(launcher).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("5000"));

        // The chooser returns with no data; RESULT_OK alone is what leads to fbShareSuccess on the
        // game thread.
        shadowOf(launcher).receiveResult(chooser, Activity.RESULT_OK, null);
        runOnGameThread();
        verify(screen).fbShareSuccess();
    }

    /**
     * Covers three cases. An order the server marks paid, with a gateway success, joins the
     * session. An order that is not marked paid is declined even though the gateway reports
     * success. A paid order whose gateway reports failure is also declined.
     */
    @Test
    public void aPaymentIsVerifiedWithTheServerBeforeTheSessionIsJoined() throws Exception {
        DashboardScreen dashboard = showMock(DashboardScreen.class);
        String[] paid = placeOrder("payer1");
        // Marked paid before the gateway result arrives, so the check finds it paid.
        server.markPaid(paid[0]);
        gameEvent(new PayTmTransaction(paid[0], "payer1", "10.00", paid[1]), 1);
        paymentResult(PaytmActivity.RESULT_CODE_SUCCESS, paid);
        runOnGameThread();
        verify(dashboard).participateInSession(true);

        // A fresh mock for each case keeps verify from counting calls from an earlier case.
        GameScreen game1 = showMock(GameScreen.class);
        String[] unpaid = placeOrder("payer2");
        gameEvent(new PayTmTransaction(unpaid[0], "payer2", "10.00", unpaid[1]), 1);
        paymentResult(PaytmActivity.RESULT_CODE_SUCCESS, unpaid);
        runOnGameThread();
        verify(game1).paymentDeclined();

        GameScreen game2 = showMock(GameScreen.class);
        gameEvent(new PayTmTransaction(paid[0], "payer1", "10.00", paid[1]), 1);
        paymentResult(PaytmActivity.RESULT_CODE_FAILURE, paid);
        runOnGameThread();
        verify(game2).paymentDeclined();
    }

    /**
     * Push titles 1500, 1501 and 1502 map to endSession with the body as the name,
     * setNumberOfPlayers with the body parsed as a number, and the force-logout dialog. After that
     * come two connectivity changes.
     */
    @Test
    public void pushMessagesAndNetworkChangesReachTheGame() throws Exception {
        GameScreen screen = showMock(GameScreen.class);
        String[][] pushes = {{"1500", "lena42"}, {"1501", "3"}, {"1502", ""}};
        for (String[] push : pushes) {
            launcher.sendBroadcast(new Intent("PUSH_RECEIVED").putExtra("PUSH_TITLE", push[0]).putExtra("PUSH_BODY", push[1]));
            // The broadcast is delivered on the main looper, so it has to be idled before the
            // game-thread queue is drained.
            shadowOf(Looper.getMainLooper()).idle();
            runOnGameThread();
        }
        verify(screen).endSession("lena42");
        verify(screen).setNumberOfPlayers(3);
        verify(screen).showForceLogoutDialog();

        ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network has to report NONE; a connected Wi-Fi network has to report WIFI.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runOnGameThread();
        verify(screen).networkStateChange(Utils.ConnectionType.NONE);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runOnGameThread();
        verify(screen).networkStateChange(Utils.ConnectionType.WIFI);
    }
}
