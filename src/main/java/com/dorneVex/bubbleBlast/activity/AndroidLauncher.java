/*
 * Runs the game on Android and carries out the requests the game sends through notify. Each
 * request moves to the UI thread and onGameEvent dispatches it by code. A payment opens
 * PaytmActivity; its result is checked with the Paytm status service before the current screen
 * learns whether the player may join. Two broadcast receivers, registered in onCreate and removed
 * in onDestroy, turn push messages and connectivity changes into calls on the current screen. Each
 * call back into the game checks the screen's type when it runs and does nothing for screens that
 * do not handle it.
 */
package com.dorneVex.bubbleBlast.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.GameEvent;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.api.ApiClient;
import com.dorneVex.bubbleBlast.api.ApiInterface;
import com.dorneVex.bubbleBlast.models.PayTmTransaction;
import com.dorneVex.bubbleBlast.screens.DashboardScreen;
import com.dorneVex.bubbleBlast.screens.GameScreen;
import com.dorneVex.bubbleBlast.screens.ScreenAdapterBase;
import com.dorneVex.bubbleBlast.services.PushMessegingService;
import com.dorneVex.bubbleBlast.utils.DebugLogger;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher activity: runs the game and is its platform side. It pays through PaytmActivity,
 * reports to analytics, and hands push messages and network changes to the game, always through
 * Gdx.app.postRunnable.
 */
public class AndroidLauncher extends AndroidApplication implements GameEvent {

    /**
     * Request codes that let onActivityResult tell which started activity is answering.
     */
    public static final int PAYTM_REQUEST_CODE = 101;
    public static final int SHARE_REQUEST_CODE = 102;

    /**
     * Set in onCreate; the receivers, the payment callbacks and onActivityResult read it later.
     */
    private BubbleBlastGame game;

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The push title carries a numeric code; a missing or non-numeric title makes parseInt
            // throw here before anything is posted.
            final int title = Integer.parseInt(intent.getStringExtra("PUSH_TITLE"));
            final String body = intent.getStringExtra("PUSH_BODY");
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The screen is read inside the runnable, so it is the one current when the
                    // game thread runs it, not when the broadcast arrived.
                    ScreenAdapterBase screen = game.getCurrentScreen();
                    // A logout code reaches any screen; the other codes matter only to GameScreen
                    // and are ignored on other screens.
                    if (title == PushMessegingService.PUSH_CODE_LOGOUT) {
                        screen.showForceLogoutDialog();
                    } else if (screen instanceof GameScreen) {
                        // For a session timeout the body is passed on as text; for a player count
                        // it must parse as an int, so "4" sets four players.
                        if (title == PushMessegingService.PUSH_CODE_SESSION_TIMEOUT) {
                            ((GameScreen) screen).endSession(body);
                        } else if (title == PushMessegingService.PUSH_CODE_NUM_PLAYER) {
                            ((GameScreen) screen).setNumberOfPlayers(Integer.parseInt(body));
                        }
                    }
                }
            });
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the active network when the broadcast arrives: no network or one not connected
            // gives NONE, Wi-Fi gives WIFI, and any other connected type gives MOBILE.
            NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            final int connectionType = network == null || !network.isConnected() ? Utils.ConnectionType.NONE
                    : network.getType() == ConnectivityManager.TYPE_WIFI ? Utils.ConnectionType.WIFI : Utils.ConnectionType.MOBILE;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Only the game screen reacts to network changes; other screens drop them.
                    if (game.getCurrentScreen() instanceof GameScreen) {
                        ((GameScreen) game.getCurrentScreen()).networkStateChange(connectionType);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = new BubbleBlastGame(this);
        initialize(game, new AndroidApplicationConfiguration());
        // The receivers are registered after game is assigned, so a broadcast never finds it null.
        registerReceiver(pushReceiver, new IntentFilter("PUSH_RECEIVED"));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy() keeps broadcasts from reaching a game that is
        // being torn down.
        unregisterReceiver(pushReceiver);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public String getFireBasePushToken() {
        return FirebaseMessaging.getInstance().getToken();
    }

    /**
     * Called from the game's thread; Android's own work is moved to the UI thread.
     */
    @Override
    public void notify(final Object data, final int code) {
        // runOnUiThread returns without waiting, so the game thread does not wait for the request
        // to be handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onGameEvent(data, code);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onGameEvent(Object data, int code) {
        // Codes with no case here, including 2, 3, 11 and 13, fall through to the default branch.
        switch (code) {
            case 1:
                // For code 1 the game sends a PayTmTransaction; its fields become extras that
                // PaytmActivity reads under these keys.
                PayTmTransaction txn = (PayTmTransaction) data;
                Intent payIntent = new Intent(this, PaytmActivity.class);
                payIntent.putExtra("EXTRA_PAYTM_AMOUNT", txn.amount);
                payIntent.putExtra("EXTRA_PAYTM_ORDER_ID", txn.orderId);
                payIntent.putExtra("EXTRA_PAYTM_CUST_ID", txn.customerId);
                payIntent.putExtra("EXTRA_PAYTM_CHECHSUM", txn.checksum);
                // The payment's answer returns to onActivityResult under PAYTM_REQUEST_CODE.
                startActivityForResult(payIntent, PAYTM_REQUEST_CODE);
                break;
            // Code 5 sends a screen view under the screen name the game passed in.
            case 5:
                ((MainApplication) getApplication()).getDefaultTracker().setScreenName((String) data);
                ((MainApplication) getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case 6:
                // Code 6 takes the category and action from the map; a missing key sends null for
                // that field.
                Map<String, String> event = (Map<String, String>) data;
                ((MainApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(event.get("category")).setAction(event.get("action")).build());
                break;
            case 7:
                // Code 7 puts the text on the clipboard as plain text under the given label.
                Map<String, String> clip = (Map<String, String>) data;
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(clip.get("label"), clip.get("text")));
                break;
            case 8:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "I have scored " + data + " points in Bubble Blast!");
                // Started for a result so that onActivityResult can tell the game screen when a
                // share went through.
                startActivityForResult(Intent.createChooser(share, "Share your score"), SHARE_REQUEST_CODE);
                break;
            case 9:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data)));
                break;
            default:
                // 13 asks for a full-screen ad, which this app has none of; 2, 3 and 11 only report.
                DebugLogger.i("Game event " + code + ": " + data);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a share that returns RESULT_OK is reported to the game screen; a cancelled share is
        // ignored.
        if (requestCode == SHARE_REQUEST_CODE && resultCode == RESULT_OK) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (game.getCurrentScreen() instanceof GameScreen) {
                        ((GameScreen) game.getCurrentScreen()).fbShareSuccess();
                    }
                }
            });
        } else if (requestCode == PAYTM_REQUEST_CODE && data != null) {
            // A missing result tag counts as failure; only the success code leads to a check with
            // the server, and anything else is declined at once.
            if (data.getIntExtra(PaytmActivity.RESULT_TAG, PaytmActivity.RESULT_CODE_FAILURE) == PaytmActivity.RESULT_CODE_SUCCESS) {
                verifyPayment(data.getStringExtra("ORDER_ID"), data.getStringExtra("CHECKSUMHASH"));
            } else {
                onPaymentVerified(false);
            }
        }
    }

    /**
     * The payment gateway's answer is only trusted once the server confirms the order.
     */
    private void verifyPayment(String orderId, String checksum) {
        ApiInterface apiService = ApiClient.GetPayTmClient().create(ApiInterface.class);
        // The status request names the merchant by Utils.MID, along with the order id and checksum
        // that PaytmActivity returned.
        apiService.getPayTmTxnStatus(Utils.MID, orderId, checksum).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                boolean paid = false;
                try {
                    // Only a STATUS of "TXN_SUCCESS" counts as paid; a null or unreadable body
                    // throws, is logged and leaves paid false.
                    paid = "TXN_SUCCESS".equals(new JSONObject(response.body()).optString("STATUS"));
                } catch (Exception e) {
                    DebugLogger.e("Unreadable payment status: " + response.body());
                }
                onPaymentVerified(paid);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A request that never gets an answer is treated the same as a declined payment.
                DebugLogger.e("Payment status not received: " + t);
                onPaymentVerified(false);
            }
        });
    }

    /**
     * Passes the result to whichever screen is current when the runnable runs. A paid result lets
     * the dashboard or game screen join the session. A decline reaches only the game screen, and
     * any other screen is left alone.
     */
    private void onPaymentVerified(final boolean paid) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ScreenAdapterBase screen = game.getCurrentScreen();
                if (paid && screen instanceof DashboardScreen) {
                    ((DashboardScreen) screen).participateInSession(true);
                } else if (paid && screen instanceof GameScreen) {
                    ((GameScreen) screen).participateInSession(true);
                } else if (!paid && screen instanceof GameScreen) {
                    ((GameScreen) screen).paymentDeclined();
                }
            }
        });
    }
}
