/*
 * Starts a GameServer, then runs Player in a separate JVM with a temporary home directory and the
 * server's address. Player runs the desktop launcher on its main thread while a daemon thread logs
 * a new player in and taps QUIT on the dashboard. The test passes only if that JVM exits by itself
 * with code 0 within 90 seconds.
 */
package com.dorneVex.bubbleBlast.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.GameDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import gameserver.GameServer;

public class DesktopLauncherTest {

    /**
     * Started in its own JVM: runs the desktop start and, beside it, logs a new player in and
     * quits from the dashboard.
     */
    public static class Player {
        public static void main(String[] args) throws Exception {
            // DesktopLauncher.main runs on this thread below, so this thread is the one GameDriver
            // treats as the game thread.
            GameDriver.gameThread = Thread.currentThread();
            Thread player = new Thread(() -> {
                // Waits until the launcher has set Gdx.app, before any game object exists.
                while (Gdx.app == null) {
                    GameDriver.sleep(100);
                }
                GameDriver.game = GameDriver.onGame(() -> (BubbleBlastGame) Gdx.app.getApplicationListener());
                try {
                    GameDriver.loginNewPlayer();
                } catch (Exception e) {
                    // Thrown on the daemon thread, this stops the script before QUIT, so the child
                    // does not exit and the test times out.
                    throw new AssertionError(e);
                }
                GameDriver.pressBack();
                GameDriver.tapText("QUIT");
            });
            // A daemon thread cannot keep the JVM alive itself, so the exit code reflects what the
            // game did after QUIT.
            player.setDaemon(true);
            player.start();
            DesktopLauncher.main(args);
        }
    }

    @Test
    public void quittingEndsTheProgram() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        // A fresh home directory keeps saved game data from this run apart from any other run's.
        File home = Files.createTempDirectory("bubbleBlast-home").toFile();
        // Uses the same Java binary and classpath as the test, so Player and the game classes
        // resolve in the child.
        Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + home, "-DbubbleBlast.server=http://127.0.0.1:" + server.getPort(),
                Player.class.getName()).inheritIO().start();
        try {
            // waitFor returns false on timeout, which turns a hang into a failed assertion.
            assertTrue("The program still runs after QUIT", program.waitFor(90, TimeUnit.SECONDS));
            assertEquals(0, program.exitValue());
        } finally {
            // In finally, so a child that never quit does not outlive the test; on an exited
            // process it has no effect.
            program.destroyForcibly();
            server.stop();
        }
    }
}
