/*
 * Checks practice mode by tapping the stage as a player would: the class logs in one player, and
 * each test resets to a new dashboard and walks to a practice game. tools() returns the ToolSprite
 * that reports the score and holds the pause, settings and expert buttons. tapBubble finds a
 * reachable bubble, taps it and returns its points, and intactBubbles gives a sorted snapshot of
 * unburst bubbles for before-and-after comparison. ExpertModeTest reuses tools() and tapBubble.
 */
package com.dorneVex.bubbleBlast.screens;

import static com.dorneVex.bubbleBlast.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.sprite.Bubble;
import com.dorneVex.bubbleBlast.sprite.ScoreTip;
import com.dorneVex.bubbleBlast.sprite.gameTools.ToolSprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Practice mode, entered from the dashboard as a player does.
 */
public class GameScreenTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
        loginNewPlayer();
    }

    @Before
    public void startPractice() {
        // A new DashboardScreen each time, whatever screen the last test left open, so every test
        // starts from PLAY.
        onGame(() -> game.setScreen(new DashboardScreen(game)));
        tapText("PLAY");
        waitForText("PRACTICE MODE");
        tapText("PRACTICE MODE");
        waitFor("the game", () -> game.getScreen() instanceof GameScreen);
    }

    static ToolSprite tools() {
        return findAll(ToolSprite.class).get(0);
    }

    /**
     * Waits for a whole bubble of the kind asked for, on top of any other, in the middle of the
     * screen where no button is, and taps it; returns its points. Bubbles come at random, so a
     * slow machine may take a while to show one where it is asked for.
     */
    static int tapBubble(boolean demon) {
        // A one-slot array because the lambda cannot assign a local; it holds -1 until a bubble is
        // tapped.
        int[] points = {-1};
        waitFor(demon ? "a demon bubble" : "a bubble", 90000, () -> {
            for (Bubble bubble : findAll(Bubble.class)) {
                Vector2 centre = bubble.localToStageCoordinates(new Vector2(bubble.getWidth() / 2, bubble.getHeight() / 2));
                // The band is 10 to 90 percent of the width and 30 to 65 percent of the height: on
                // a 480-wide screen the centre x must lie between 48 and 432.
                boolean inMiddle = centre.x > 0.1f * Constants.screenWidth && centre.x < 0.9f * Constants.screenWidth
                        && centre.y > 0.3f * Constants.screenHeight && centre.y < 0.65f * Constants.screenHeight;
                // hit with touchable true gives the top touchable actor at the centre; only when
                // that actor is the bubble itself will the tap land on it and not on an
                // overlapping bubble.
                boolean onTop = bubble.getStage().hit(centre.x, centre.y, true) == bubble;
                // A demon is a bubble worth 0 points: with demon false, 0-point bubbles are
                // skipped, and with demon true only they qualify.
                if (bubble.isIntact() && inMiddle && onTop && (bubble.getPointValue() == 0) == demon) {
                    // Stage y grows upwards while tapAt takes y from the top, so the value is
                    // flipped: with a screen height of 800, stage y 300 becomes 500.
                    tapAt((int) centre.x, (int) (Constants.screenHeight - centre.y));
                    assertFalse("the bubble blasts", bubble.isIntact());
                    points[0] = bubble.getPointValue();
                    return true;
                }
            }
            return false;
        });
        return points[0];
    }

    static List<String> intactBubbles() {
        List<String> bubbles = new ArrayList<>();
        for (Bubble bubble : findAll(Bubble.class)) {
            if (bubble.isIntact()) {
                // Each entry is points/colour, for example "10/3"; positions are left out, and
                // sorting makes the list independent of stage order.
                bubbles.add(bubble.getPointValue() + "/" + bubble.getColorValue());
            }
        }
        Collections.sort(bubbles);
        return bubbles;
    }

    @Test
    public void aTappedBubbleBlastsAndItsPointsFlyToTheScore() {
        assertEquals(0, tools().getScore());
        int points = tapBubble(false);
        assertTrue(onGame(() -> !findAll(ScoreTip.class).isEmpty()));
        assertTrue(shows("+" + points));
        waitFor("the score to rise", () -> tools().getScore() == points);
        answerWithHttpError("mGetTotalParticipantsCall");
    }

    @Test
    public void aDemonBubbleTakesTheScoreBackToZero() {
        int points = tapBubble(false);
        waitFor("the score to rise", () -> tools().getScore() == points);
        tapBubble(true);
        // Read at once after the tap, with no wait, so the reset must happen on the tap itself,
        // while the best score keeps the earlier points.
        assertEquals(0, (int) onGame(() -> tools().getScore()));
        assertEquals(points, (int) onGame(() -> tools().getBestScore()));
        waitForText("Oops! Try again");
    }

    @Test
    public void pauseShowsTheHighestScoreAndContinueBringsBackTheBubbles() {
        int points = tapBubble(false);
        waitFor("the score to rise", () -> tools().getScore() == points);
        // Pausing and taking the snapshot in one onGame call ties the list to the moment of the
        // pause.
        List<String> before = onGame(() -> {
            tap(tools().playPauseBtn);
            return intactBubbles();
        });
        waitForText("HIGHEST SCORE : " + points);
        tapText("CONTINUE");
        waitFor("the dialog to close", () -> !shows("CONTINUE"));
        assertEquals(before, onGame(GameScreenTest::intactBubbles));

        pressBack();
        waitForText("HIGHEST SCORE : " + points);
        pressBack();
        // Gives the dialog time to close before the check that it is gone.
        sleep(300);
        assertFalse("BACK on the dialog resumes the game", shows("CONTINUE"));

        int more = tapBubble(false);
        // Pauses right after the tap, before the score tip lands; after CONTINUE the points still
        // in flight must reach the score.
        onGame(() -> {
            tap(tools().playPauseBtn);
            tapText("CONTINUE");
        });
        waitFor("the points of a bubble popped just before the pause", () -> tools().getScore() == points + more);
    }

    @Test
    public void restartStartsOverAndBackToMenuReturnsToTheDashboard() {
        // Kept so the restarted screen can be told from the old one, since both are GameScreen.
        GameScreen first = (GameScreen) screen();
        tap(onGame(() -> tools().playPauseBtn));
        tapText("RESTART");
        waitFor("a new game", () -> game.getScreen() instanceof GameScreen && game.getScreen() != first);
        assertNotSame(first, screen());
        assertEquals(0, (int) onGame(() -> tools().getScore()));

        pressBack();
        tapText("BACK TO MENU");
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
    }

    @Test
    public void theSettingsTurnMusicAndSoundOffAndOn() {
        tap(onGame(() -> tools().settingsBtn));
        for (String setting : new String[]{"MUSIC", "SOUND"}) {
            Actor label = waitForText(setting);
            Button toggle = onGame(() -> {
                for (Button button : findAll(Button.class)) {
                    // The toggle is the Button on the label's stage at exactly the label's y, that
                    // is, in the same row.
                    if (button.getStage() == label.getStage() && button.getY() == label.getY()) {
                        return button;
                    }
                }
                return null;
            });
            tap(toggle);
            // Both settings start on: one tap must turn the flag and the button off, and a second
            // tap turns both on again.
            assertFalse(onGame(() -> setting.equals("MUSIC") ? game.musicOn : game.soundOn));
            assertFalse(toggle.isChecked());
            tap(toggle);
            assertTrue(onGame(() -> setting.equals("MUSIC") ? game.musicOn : game.soundOn));
            assertTrue(toggle.isChecked());
        }
    }
}
