package com.dorneVex.bubbleBlast.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.GameEvent;

/**
 * Runs the game in libGDX's desktop backend. The desktop has no payment, analytics, clipboard
 * hand-off, sharing, dialer or push service, so its platform side only logs what the game sends.
 */
public class DesktopLauncher {

    public static class LoggingPlatform implements GameEvent {
        @Override
        public void notify(Object data, int code) {
            // Events are only logged here, and nothing is acted on.
            Gdx.app.log("Platform", "event " + code + ": " + data);
        }

        @Override
        public String getFireBasePushToken() {
            // Null tells the game there is no token, as GameEvent allows.
            return null;
        }
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bubble Blast");
        // The window is fixed at 1280 by 720 and cannot be resized.
        config.setWindowedMode(1280, 720);
        config.setResizable(false);
        new Lwjgl3Application(new BubbleBlastGame(new LoggingPlatform()), config);
        // The game's loop has ended; the screens' timers would keep the program running.
        System.exit(0);
    }
}
