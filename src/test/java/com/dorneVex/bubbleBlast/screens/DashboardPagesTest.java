/*
 * Drives the real game through GameDriver's static helpers, running code on the game thread with
 * onGame and waiting for, finding and tapping actors. A single new player logs in once for the
 * class, and each test starts from a fresh DashboardScreen. The tests cover the coupon, winners,
 * information, start-up notice, settings and helpline parts of the dashboard. Several tests change
 * static Utils fields or saved settings and put them back at the end, because the game and those
 * fields carry over between tests.
 */
package com.dorneVex.bubbleBlast.screens;

import static com.dorneVex.bubbleBlast.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.dialog.StartUpNotificationDialog;
import com.dorneVex.bubbleBlast.sprite.InfoButtonSprite;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import gameserver.GameServer;

public class DashboardPagesTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        // Set before login so the start-up notice does not cover the dashboard in the other tests;
        // the notice test clears it and sets it again at its end.
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
        loginNewPlayer();
    }

    @Before
    public void openDashboard() {
        onGame(() -> game.setScreen(new DashboardScreen(game)));
        // Waiting for a known label makes sure the new screen is built before the test taps
        // anything.
        waitForText("GIFT COUPON");
    }

    /**
     * The back button is the ImageButton attached directly to its stage's root rather than nested
     * in a table.
     */
    private static void tapBackButton() {
        tap(onGame(() -> {
            for (ImageButton button : findAll(ImageButton.class)) {
                if (button.getParent() == button.getStage().getRoot()) {
                    return button;
                }
            }
            return null;
        }));
    }

    /**
     * The button on the same row as a label of the same panel, or else the nearest one under it.
     */
    private static Button buttonBy(String text) {
        // Waits first, so the label exists before the search runs on the game thread.
        waitForText(text);
        return onGame(() -> {
            for (Label label : findAll(Label.class)) {
                Button nearest = null;
                for (Button button : findAll(Button.class)) {
                    // Labels with other text are skipped whole, and buttons on another stage are
                    // ignored.
                    if (!text.equals(label.getText().toString()) || button.getStage() != label.getStage()) {
                        continue;
                    }
                    if (button.getY() == label.getY()) {
                        return button;
                    }
                    // Among buttons in the label's column and below it, the highest one wins. For
                    // example, with the label at y 400 and buttons at 300 and 200, the button at
                    // 300 is chosen.
                    if (button.getX() == label.getX() && button.getY() < label.getY() && (nearest == null || button.getY() > nearest.getY())) {
                        nearest = button;
                    }
                }
                if (nearest != null) {
                    return nearest;
                }
            }
            return null;
        });
    }

    /**
     * Gives the text for midnight of the given day in the default locale, so it ends in "12:00
     * AM"; seconds are not shown, so they are left unchanged.
     */
    private static String day(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("MMM d, h:mm a").format(calendar.getTime());
    }

    @Test
    public void giftCouponsListBothKindsAndCopyACode() {
        tapText("GIFT COUPON");
        waitForText("Rs. 150");
        assertTrue(shows("1270"));
        answerWithHttpError("mGetGiftCouponsCall");

        // The selector is opened by tapping its current option, and the other option is then
        // picked.
        tapText("SESSION COUPONS");
        tapText("OTHER COUPONS");
        waitForText("Rs. 300");
        assertFalse(shows("Rs. 150"));
        tapText("OTHER COUPONS");
        tapText("SESSION COUPONS");
        waitForText("Rs. 150");

        waitFor("the rows", () -> findNamed("goBtn_0") != null);
        tap(findNamed("goBtn_0"));
        waitForText("COLLECT COUPONS");
        assertTrue(shows("BBX-7Q2M"));
        assertTrue(shows("50"));
        // The second row's copy button has to send code 7 with that row's code, the event the
        // launcher puts on the clipboard.
        tap(findNamed("copyBtn_1"));
        waitFor("the copied code", () -> lastEvent(7) != null && "BBX-4K9T".equals(text(lastEvent(7), "text")));
        tapText("OK");
        waitFor("the dialog to close", () -> !shows("COLLECT COUPONS"));

        tapBackButton();
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
    }

    @Test
    public void winnersShowTheConfigTextAndEachPeriod() {
        tapText("WINNERS");
        waitForText(Utils.GAME_CONFIG.winnerSectionMessage);
        waitForText("Won Rs. 500");
        answerWithHttpError("mGetWinners");

        // Each period's list has to show its start day at midnight. Daily starts at yesterday,
        // weekly at the locale's first day of this week, and monthly at the first of this month.
        String[][] periods = {{"DAILY WINNERS", "d"}, {"WEEKLY WINNERS", "w"}, {"MONTHLY WINNERS", "m"}};
        String current = "TODAY'S WINNERS";
        for (String[] period : periods) {
            // The selector shows the current period, so that is what is tapped to open it.
            tapText(current);
            tapText(period[0]);
            current = period[0];
            Calendar start = Calendar.getInstance();
            if (period[1].equals("d")) {
                start.add(Calendar.DAY_OF_MONTH, -1);
            } else if (period[1].equals("w")) {
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
            } else {
                start.set(Calendar.DAY_OF_MONTH, 1);
            }
            waitForText(day(start));
        }
        tapBackButton();
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
    }

    @Test
    public void knowUsShowsTheServersTextAndTheVersion() {
        // The first info sprite is the one on the current screen.
        tap(findAll(InfoButtonSprite.class).get(0));
        waitForText("Version:" + Utils.CURRENT_VERSION_NAME);
        assertTrue(shows("hourly expert session"));
        answerWithHttpError("mGetKnowUsTextCall");
        pressBack();
        waitFor("the information to close", () -> !shows("INFORMATION"));

        // The same information panel on the register screen closes through its back button and
        // leaves the register screen current.
        onGame(() -> game.setScreen(new RegisterScreen(game)));
        tap(findAll(InfoButtonSprite.class).get(0));
        waitForText("INFORMATION");
        tapBackButton();
        waitFor("the information to close", () -> !shows("INFORMATION"));
        assertTrue(screen() instanceof RegisterScreen);
    }

    @Test
    public void theStartUpNoticeShowsOnceWithItsImageAndAnEmptyOneShowsNothing() throws Exception {
        // Cleared so the next dashboard shows the notice.
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = false;
        onGame(() -> game.setScreen(new DashboardScreen(game)));
        Actor button = waitForText("LET'S PLAY");
        assertTrue(shows("A new expert session starts every hour."));
        // The image arrives from the server, so the check waits for a drawable on the notice's own
        // stage.
        waitFor("the downloaded image", () -> {
            for (Image image : findAll(Image.class)) {
                if (image.getStage() == button.getStage() && image.getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });
        tap(button);
        waitFor("the notice to close", () -> !shows("LET'S PLAY"));

        onGame(() -> game.setScreen(new DashboardScreen(game)));
        // A fixed wait, since what is being checked is that nothing appears.
        sleep(3000);
        assertFalse(shows("LET'S PLAY"));

        String notice = Utils.GAME_CONFIG.startUpNotification;
        // An empty notice has to show no dialog, leaving the dashboard's stage as the only one
        // taking input.
        Utils.GAME_CONFIG.startUpNotification = "";
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = false;
        onGame(() -> game.setScreen(new DashboardScreen(game)));
        sleep(3000);
        assertEquals("only the dashboard takes input", 1, stageCount());
        Utils.GAME_CONFIG.startUpNotification = notice;

        // Reaches GameServer's private HttpServer field to add a route that serves 600000 zero
        // bytes.
        Field http = GameServer.class.getDeclaredField("server");
        http.setAccessible(true);
        ((HttpServer) http.get(server)).createContext("/large/", exchange -> {
            exchange.sendResponseHeaders(200, 600000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[600000]);
            }
        });
        String image = Utils.GAME_CONFIG.startUpImage;
        Utils.GAME_CONFIG.startUpImage = "/large/startup.png";
        onGame(() -> game.setScreen(new DashboardScreen(game)));
        tapText("LET'S PLAY");
        // Passes once no thread has a stack frame in StartUpNotificationDialog or its nested
        // classes, meaning the oversized download has ended rather than hung.
        waitFor("the download of an image too large to show to end", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(frame -> frame.getClassName().startsWith(StartUpNotificationDialog.class.getName())));
        Utils.GAME_CONFIG.startUpImage = image;
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
    }

    @Test
    public void settingsTurnOffAndOnAndAreKeptForTheNextStart() {
        tapText("SETTINGS");
        Actor heading = waitForText("MUSIC");
        // Waits for the slide-in actions to finish, so the taps land on buttons that have stopped
        // moving.
        waitFor("the panel to slide in", () -> heading.getStage().getRoot().getActions().size == 0);
        for (String setting : new String[]{"MUSIC", "SOUND", "NOTIFICATION"}) {
            tap(buttonBy(setting));
        }
        // All three settings have to be off after one tap each.
        assertFalse(onGame(() -> game.musicOn || game.soundOn || game.getNotificationOn()));
        tap(buttonBy("SOUND"));
        assertTrue(onGame(() -> game.soundOn));
        tap(buttonBy("NOTIFICATION"));
        assertTrue(onGame(() -> game.getNotificationOn()));

        tap(buttonBy("SETTINGS"));
        waitFor("the panel to close", () -> !shows("NOTIFICATION"));

        // pause followed by create reloads state as on a new start, so the settings read after it
        // have to be the ones kept from before.
        onGame(() -> {
            game.pause();
            game.create();
        });
        assertFalse(onGame(() -> game.musicOn));
        assertTrue(onGame(() -> game.soundOn));
        // Music is turned back on and saved, so later tests and starts begin with it.
        onGame(() -> {
            game.musicOn = true;
            game.save();
        });
    }

    @Test
    public void theHelplineGoesToTheDialer() {
        tapText("Helpline : ");
        // Tapping the helpline sends code 9 with the configured number, the event the launcher
        // turns into a dial intent.
        waitFor("the helpline number", () -> Utils.GAME_CONFIG.helplineNo.equals(lastEvent(9)));
    }
}
