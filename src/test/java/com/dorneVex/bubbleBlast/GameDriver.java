/*
 * Starts the game once per JVM on a daemon thread in the desktop backend, with preferences in a
 * fresh temporary directory and the server address pointed at a local GameServer. Tests run on
 * their own thread and reach the game through onGame, which posts work to the render thread and
 * waits for it; waitFor polls a condition there. Finders walk the stages in the current screen's
 * input multiplexer for visible actors by text, name or type. tap and type feed touches and keys
 * through Gdx.input's processor, so they take a player's input path. Other helpers post to the
 * server directly and read back what the game sent to the platform.
 */
package com.dorneVex.bubbleBlast;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.screens.DashboardScreen;
import com.dorneVex.bubbleBlast.screens.LoginScreen;
import com.dorneVex.bubbleBlast.screens.ScreenAdapterBase;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs the game in the desktop backend, once per test JVM, against the game-server stand-in on
 * loopback, with a platform side that records what the game sends. Input goes in through the
 * current screen's input processor, at the places where a player would touch.
 */
public class GameDriver {

    /**
     * Given to the game as this device's push token, so tests can compare it with what the game
     * passes on.
     */
    public static final String PUSH_TOKEN = "token-of-this-device";

    public static GameServer server;
    public static BubbleBlastGame game;
    public static Thread gameThread;
    /** Each event the game sent to the platform, as {code, data}. */
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    /**
     * Counts the players made by loginNewPlayer, to keep their names apart.
     */
    private static int players = 0;

    /**
     * Synchronized together with the null check, so concurrent callers start only one game and
     * later calls return at once.
     */
    public static synchronized void start() throws Exception {
        if (game != null) {
            return;
        }
        // A fresh directory for each JVM, so no stored preferences carry over between runs.
        File preferences = java.nio.file.Files.createTempDirectory("bubbleBlast-prefs").toFile();
        server = new GameServer(0);
        server.start();
        // Set before the game object is built; post reads the same property, so its calls go to
        // this server's port.
        System.setProperty("bubbleBlast.server", "http://127.0.0.1:" + server.getPort());

        game = new BubbleBlastGame(new GameEvent() {
            @Override
            public void notify(Object data, int code) {
                // Recorded in arrival order; the list is copy-on-write because the game thread
                // adds to it while test threads read it.
                events.add(new Object[]{code, data});
            }

            @Override
            public String getFireBasePushToken() {
                return PUSH_TOKEN;
            }
        });
        gameThread = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setWindowedMode(1280, 720);
            config.disableAudio(true);
            config.setPreferencesConfig(preferences.getAbsolutePath(), Files.FileType.Absolute);
            // The Lwjgl3Application constructor runs the game loop and returns only when the
            // window closes, hence the separate thread, which is a daemon so it does not keep the
            // JVM alive.
            new Lwjgl3Application(game, config);
        });
        gameThread.setDaemon(true);
        gameThread.start();
        long end = System.currentTimeMillis() + 60000;
        // Polls every 100 ms for up to 60 seconds until the first screen is set, and fails early
        // if the game thread has died.
        while (game.getScreen() == null) {
            if (System.currentTimeMillis() > end || !gameThread.isAlive()) {
                throw new AssertionError("The game did not start");
            }
            Thread.sleep(100);
        }
    }

    public static <T> T onGame(Callable<T> work) {
        // On the game thread the work runs directly, because posting it and waiting would block
        // the very loop that has to run it.
        if (Thread.currentThread() == gameThread) {
            try {
                return work.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        FutureTask<T> task = new FutureTask<>(work);
        Gdx.app.postRunnable(task);
        try {
            // Waits up to 20 seconds; a timeout, an interruption or an exception thrown by the
            // work each surface as an AssertionError.
            return task.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("Failed on the game thread", e);
        }
    }

    public static void onGame(Runnable work) {
        onGame(() -> {
            work.run();
            return null;
        });
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 20000, condition);
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        // Each poll runs the condition on the game thread, 100 ms apart, and the deadline is
        // checked only after a false result.
        while (!onGame(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            sleep(100);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static ScreenAdapterBase screen() {
        return onGame(() -> game.getCurrentScreen());
    }

    /**
     * The stages that take input on the current screen, front first: shown dialogs and panels,
     * then the screen's own.
     */
    private static List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        // The order follows the multiplexer, with stages that joined earlier first; processors
        // that are not stages, such as the screen itself, are skipped.
        for (InputProcessor processor : game.getCurrentScreen().getInputMultiplexer().getProcessors()) {
            if (processor instanceof Stage) {
                stages.add((Stage) processor);
            }
        }
        return stages;
    }

    public static int stageCount() {
        return onGame(() -> stages().size());
    }

    public static <T extends Actor> List<T> findAll(Class<T> type) {
        return onGame(() -> {
            List<T> found = new ArrayList<>();
            for (Stage stage : stages()) {
                collect(stage.getRoot(), type, found);
            }
            return found;
        });
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        // An invisible actor hides its whole subtree.
        if (!actor.isVisible()) {
            return;
        }
        // Parents are added before their children, depth first, in child order.
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    private static String textOf(Actor actor) {
        if (actor instanceof Label) {
            return ((Label) actor).getText().toString();
        }
        if (actor instanceof TextButton) {
            return ((TextButton) actor).getText().toString();
        }
        return null;
    }

    /**
     * The front-most label or text button that shows exactly the given text, else the front-most
     * whose text holds it, or null.
     */
    public static Actor find(String text) {
        List<Actor> actors = findAll(Actor.class);
        // Two passes: every actor is tried for an exact match before any is tried for a substring,
        // so a label reading exactly "LOGIN" wins over a longer text that contains it.
        for (boolean exact : new boolean[]{true, false}) {
            for (Actor actor : actors) {
                String shown = textOf(actor);
                if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
                    // A label inside a text button is returned as the button, so a tap lands on
                    // the actor that holds the click listener.
                    return actor instanceof Label && actor.getParent() instanceof TextButton ? actor.getParent() : actor;
                }
            }
        }
        return null;
    }

    public static Actor findNamed(String name) {
        for (Actor actor : findAll(Actor.class)) {
            if (name.equals(actor.getName())) {
                return actor;
            }
        }
        return null;
    }

    public static Actor waitForText(String text) {
        waitFor("\"" + text + "\"", () -> find(text) != null);
        return find(text);
    }

    public static boolean shows(String text) {
        return find(text) != null;
    }

    public static void tap(Actor actor) {
        onGame(() -> {
            // The actor's centre is converted to stage coordinates and then to window coordinates
            // (y down), so the tap passes through the same processor chain a real touch would.
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(point);
            tapAt((int) point.x, (int) point.y);
        });
    }

    /**
     * A touch at window coordinates, y down.
     */
    public static void tapAt(int x, int y) {
        onGame(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // A down and an up at the same point, with pointer 0 and the left button, which
            // scene2d's ClickListener counts as a click.
            input.touchDown(x, y, 0, Input.Buttons.LEFT);
            input.touchUp(x, y, 0, Input.Buttons.LEFT);
        });
    }

    public static void tapText(String text) {
        tap(waitForText(text));
    }

    public static void pressBack() {
        onGame(() -> {
            Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
            // On a base screen the key-up opens the quit dialog unless an earlier processor takes
            // BACK.
            Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        });
    }

    /**
     * Taps the field that shows the given hint and types into it.
     */
    public static void type(String hint, String text) {
        TextField field = null;
        // The loop does not stop at a match, so when several fields share a hint the last one
        // found is used.
        for (TextField candidate : findAll(TextField.class)) {
            if (hint.equals(candidate.getMessageText())) {
                field = candidate;
            }
        }
        // The tap gives the field keyboard focus, so the keys typed below reach it through the
        // stage.
        tap(field);
        TextField typedInto = field;
        onGame(() -> {
            // Cleared first, so the field ends up holding exactly the given text.
            typedInto.setText("");
            for (char c : text.toCharArray()) {
                Gdx.input.getInputProcessor().keyTyped(c);
            }
        });
    }

    /**
     * The last event of this code that the game sent to the platform, or null.
     */
    public static Object lastEvent(int code) {
        Object data = null;
        for (Object[] event : events) {
            if ((Integer) event[0] == code) {
                data = event[1];
            }
        }
        return data;
    }

    /**
     * Calls the game server the way the game does; returns the reply's text.
     */
    public static String post(String call, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bubbleBlast.server") + "/api/" + call).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a failed call fails the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * A new player, registered on the server and logged in through the login screen; returns
     * the player's name once the dashboard shows.
     */
    public static String loginNewPlayer() throws Exception {
        // A running count plus the last three digits of nanoTime; the third player, with a
        // nanoTime ending in 417, is named player3417.
        String name = "player" + (++players) + System.nanoTime() % 1000;
        // Registers straight through the server rather than the register screen; only the login
        // goes through the screens.
        post("register", "email=" + name + "@example.com&password=secret1&display_name=" + name);
        onGame(() -> game.setScreen(new LoginScreen(game)));
        type("User name", name);
        type("Password", "secret1");
        tapText("LOGIN");
        // The login screen opens the dashboard only after the config reply, so this waits out both
        // calls.
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
        return name;
    }

    /**
     * The text under the key of a map the game sent.
     */
    public static String text(Object map, String key) {
        return ((Map<?, ?>) map).get(key).toString();
    }

    /**
     * Answers the call that the current screen keeps in the named field the way Retrofit does
     * when the server replies with an HTTP error status: with no body.
     */
    @SuppressWarnings("unchecked")
    public static void answerWithHttpError(String callField) {
        onGame(() -> {
            ScreenAdapterBase screen = game.getCurrentScreen();
            // getDeclaredField looks only at the screen's own class, so the field must be declared
            // there, as mLoginCall is on LoginScreen.
            Field field = screen.getClass().getDeclaredField(callField);
            field.setAccessible(true);
            // An error response carries no body, so the screen sees the null body that an HTTP
            // error status gives.
            screen.onResponse((Call<Json_Response>) field.get(screen), Response.error(500, ResponseBody.create(null, "")));
            return null;
        });
    }

    /**
     * The java.util.Timer threads that are alive.
     */
    public static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread Timer- followed by a number unless it is given a
            // name.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }
}
