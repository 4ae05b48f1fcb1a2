/*
 * Checks the quit question on the dashboard: NOT SURE keeps the player on the dashboard, and QUIT
 * ends the game thread.
 */
package com.dorneVex.bubbleBlast.screens;

import static com.dorneVex.bubbleBlast.GameDriver.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorneVex.bubbleBlast.Utils;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuitDialogTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void backOnTheDashboardAsksAndQuitEndsTheGame() throws Exception {
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
        loginNewPlayer();

        pressBack();
        waitForText("Are you sure you want to quit this game?");
        tapText("NOT SURE");
        waitFor("the question to close", () -> !shows("QUIT GAME!"));
        assertTrue(screen() instanceof DashboardScreen);

        pressBack();
        tapText("QUIT");
        // Waits up to 20 seconds for the game thread to end, and the assertion fails if it is
        // still running.
        gameThread.join(20000);
        assertFalse(gameThread.isAlive());
    }
}
