/*
 * Drives expert mode through the game's own screens: each test logs in a new player, opens
 * practice mode and asks for expert mode from the tools bar. askForExpertMode checks the offer
 * dialog and returns the order the game posted as event 1. payAndEnterExpertMode builds on it: it
 * marks that order paid on the server, calls participateInSession(true) and waits for the session
 * countdown. Reads and calls on game objects go through onGame, and waitFor or waitForText polls
 * until the screen catches up.
 */
package com.dorneVex.bubbleBlast.screens;

import static com.dorneVex.bubbleBlast.GameDriver.*;
import static com.dorneVex.bubbleBlast.screens.GameScreenTest.tapBubble;
import static com.dorneVex.bubbleBlast.screens.GameScreenTest.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.models.PayTmTransaction;
import com.dorneVex.bubbleBlast.sprite.Bubble;
import com.dorneVex.bubbleBlast.sprite.LeaderBoardButtonSprite;
import com.dorneVex.bubbleBlast.sprite.gameTools.PlayerNumberSprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * Expert mode, entered from practice as a player does; the payment is made by the test's own call
 * to the server stand-in, and confirmed to the game as the platform does.
 */
public class ExpertModeTest {

    /**
     * Name from loginNewPlayer for the current test; the order's customer id and the leaderboard
     * rows are checked against it.
     */
    private String player;

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
    }

    @Before
    public void practiceAsANewPlayer() throws Exception {
        player = loginNewPlayer();
        tapText("PLAY");
        tapText("PRACTICE MODE");
        waitFor("the game", () -> game.getScreen() instanceof GameScreen);
    }

    private PayTmTransaction askForExpertMode() {
        // Cleared first so that an event left from before cannot satisfy the wait for event 1
        // below; only the order this tap sends can.
        events.clear();
        tap(onGame(() -> tools().expertBtn));
        waitForText("PLAY IN EXPERT MODE");
        assertTrue(shows("Rs. 500 "));
        assertTrue(shows("Rs. 10 "));
        // Truncates the clock to the start of its hour in epoch milliseconds: 7,250,000 ms (2 h 0
        // min 50 s) becomes 7,200,000. The dialog must show that hour and the next in h:mm a, for
        // example "3:00 PM to 4:00 PM".
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        DateFormat time = new SimpleDateFormat("h:mm a");
        assertTrue(shows(time.format(new Date(hour)) + " to " + time.format(new Date(hour + 3600000))));
        assertTrue(shows("RESUME GAME"));
        tapText("EXPERT MODE");
        waitFor("the order", () -> lastEvent(1) != null);
        return (PayTmTransaction) lastEvent(1);
    }

    private void payAndEnterExpertMode() {
        PayTmTransaction order = askForExpertMode();
        server.markPaid(order.orderId);
        onGame(() -> ((GameScreen) game.getScreen()).participateInSession(true));
        waitForText("Expert Mode");
        // find("-") runs twice: the first call guards against null and the second reads the label.
        // The wait ends only on a countdown such as "-09:59"; a bare "-" or "-9:59" does not
        // match.
        waitFor("the countdown", () -> find("-") != null && ((Label) find("-")).getText().toString().matches("-\\d\\d:\\d\\d"));
    }

    /** The number of players that the player-count box shows. */
    private static String players() {
        // Takes the label at child index 1 of the first PlayerNumberSprite, so a count box must
        // already be on the stage.
        return onGame(() -> ((Label) findAll(PlayerNumberSprite.class).get(0).getChildren().get(1)).getText().toString());
    }

    private boolean bubblesMove() {
        // Samples the first bubble's x, waits 300 ms and compares exactly, so any shift counts as
        // movement. It needs at least one bubble on the stage.
        float before = onGame(() -> findAll(Bubble.class).get(0).getX());
        sleep(300);
        return onGame(() -> findAll(Bubble.class).get(0).getX()) != before;
    }

    @Test
    public void anUnpaidFeeSendsTheOrderToThePlatformAndADeclinedPaymentResumes() {
        PayTmTransaction order = askForExpertMode();
        assertEquals("10.00", order.amount);
        assertTrue(order.customerId.startsWith(player + "_"));
        assertTrue(order.checksum.length() > 0);
        // While the order is open the bubbles stand still, and paymentDeclined must set them
        // moving again.
        assertTrue(!bubblesMove());

        onGame(() -> ((GameScreen) game.getScreen()).paymentDeclined());
        assertTrue(bubblesMove());
    }

    @Test
    public void expertModeCountsPlayersPostsTheBestScoreAndShowsTheLeaderboard() {
        payAndEnterExpertMode();
        assertTrue(players().matches("\\d+"));

        // The expected best is the best before plus one bubble: a best of 0 and a 20-point bubble
        // give 20, and the server must then report 20 as the last updated score.
        int best = onGame(() -> tools().getBestScore()) + tapBubble(false);
        waitFor("the score on the server", () -> tools().getLastUpdatedScore() == best);
        tap(findAll(LeaderBoardButtonSprite.class).get(0));
        waitForText("LEADERBOARD");
        assertTrue(shows(player));
        assertTrue(shows("Score: " + best));
        pressBack();
        waitFor("the leaderboard to close", () -> !shows("Rank: 1"));
    }

    @Test
    public void theNetworkBannerAndTheShareOfferAppear() {
        payAndEnterExpertMode();
        // Timer threads that exist before the banner; the set difference below leaves only threads
        // started since, and exactly one must be new.
        Set<Thread> timers = timerThreads();
        onGame(() -> ((GameScreen) game.getScreen()).networkStateChange(Utils.ConnectionType.NONE));
        waitForText("NO NETWORK DETECTED!");
        onGame(() -> ((GameScreen) game.getScreen()).networkStateChange(Utils.ConnectionType.WIFI));
        waitForText("CONNECTED TO INTERNET");
        waitFor("one countdown for the banner", () -> {
            Set<Thread> started = timerThreads();
            started.removeAll(timers);
            return started.size() == 1;
        });

        onGame(() -> ((GameScreen) game.getScreen()).onScoreUpdate(5000));
        waitForText("SHARE ON FACEBOOK!");
        int score = onGame(() -> tools().getScore());
        assertTrue(score >= 5000);
        tapText("SHARE");
        // Integer.equals gives false for a null event, so the wait keeps polling until event 8
        // holds the shared score.
        waitFor("the share request", () -> Integer.valueOf(score).equals(lastEvent(8)));
    }

    @Test
    public void theSessionEndsInTheGameOverDialogAndExitLeavesTheSession() {
        payAndEnterExpertMode();
        int score = onGame(() -> tools().getScore()) + tapBubble(false);
        waitFor("the score to rise", () -> tools().getScore() == score);
        // Ends the session with a winner who is not this player, which gives SESSION OVER! instead
        // of the CONGRATULATIONS! of the winner test below.
        onGame(() -> ((GameScreen) game.getScreen()).endSession("someoneElse"));
        waitForText("SESSION OVER!");
        assertTrue(shows(String.valueOf(onGame(() -> tools().getBestScore()))));

        tapText("LEADERBOARD");
        waitForText("Rank: 1");
        pressBack();
        waitForText("SESSION OVER!");
        tapText("NEXT SESSION");
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
    }

    @Test
    public void aWinnerIsCongratulatedAndThePaidSessionRestoresTheScore() {
        payAndEnterExpertMode();
        int score = onGame(() -> tools().getScore()) + tapBubble(false);
        waitFor("the score to rise", () -> tools().getScore() == score);
        tap(onGame(() -> tools().playPauseBtn));
        tapText("BACK TO MENU");
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
        // A practice game in between, so the saved score checked after re-entry must come from the
        // paid session and not from the last screen played.
        tapText("PLAY");
        tapText("PRACTICE MODE");
        waitFor("the practice game", () -> game.getScreen() instanceof GameScreen);
        tap(onGame(() -> tools().playPauseBtn));
        tapText("BACK TO MENU");
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);

        tapText("PLAY");
        waitForText("You are subscribed for");
        tapText("EXPERT MODE");
        // Both modes run on GameScreen; a "Player" text on the stage tells the expert screen
        // apart.
        waitFor("the expert game", () -> game.getScreen() instanceof GameScreen && find("Player") != null);
        waitFor("the saved score", () -> tools().getScore() == score);
        assertEquals(score, (int) onGame(() -> tools().getBestScore()));
        // [1-9]\d* rejects "0" and leading zeros: "1" and "12" pass, "0" and "07" do not, so at
        // least one player must be counted.
        waitFor("the count with this player", () -> players().matches("[1-9]\\d*"));

        onGame(() -> ((GameScreen) game.getScreen()).endSession(player));
        waitForText("CONGRATULATIONS!");
        tapText("NEXT SESSION");
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
    }
}
