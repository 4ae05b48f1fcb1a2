/*
 * Sets up the whole game once the platform starts it. create() reads the saved music and sound
 * switches and queues every font, atlas, texture, music and sound on one AssetManager. It then
 * blocks until all of it is loaded, starts the music if it is on and opens the login screen. The
 * managers work through this object's public fields, so they need assetManager to exist, and
 * playing needs loading to have finished. The notification switch lives in its own preferences
 * file and is read and written directly, with no caching. Platform work, such as fetching the push
 * token, goes through the GameEvent given to the constructor.
 */
package com.dorneVex.bubbleBlast;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dorneVex.bubbleBlast.screens.LoginScreen;
import com.dorneVex.bubbleBlast.screens.ScreenAdapterBase;

/**
 * The game: loads every asset, keeps the player's records and settings, and starts at the login
 * screen. The platform side it runs on is handed in as event.
 */
public class BubbleBlastGame extends Game {

    /**
     * Name of the preferences file that stores the music and sound switches under "music_on" and
     * "sound_on".
     */
    public static final String RECORD_PREFERENCES = "bubbleBlast_records";
    /**
     * On Android these are the app's default shared preferences, which the push service reads.
     */
    public static final String SETTINGS_PREFERENCES = "com.dorneVex.bubbleBlast_preferences";
    /**
     * Key of the notification switch inside SETTINGS_PREFERENCES; when the key has never been
     * written, the switch reads as on.
     */
    public static final String NOTIFICATION_KEY = "notifications_new_message";

    /**
     * Each path here is queued as a TextureAtlas in create() and is loaded before any screen can
     * ask the AssetManager for it.
     */
    private static final String[] ATLASES = {"img/dashboard/dashboard_atlas.pack", "img/game/game_atlas.pack",
            "img/bubbles/bubble_blue.pack", "img/bubbles/bubble_green.pack", "img/bubbles/bubble_pink.pack",
            "img/bubbles/bubble_purple.pack", "img/bubbles/bubble_red.pack", "img/bubbles/bubble_white.pack",
            "img/bubbles/bubble_yellow.pack"};
    private static final String[] TEXTURES = {"img/bg/bg_common.png", "img/bg/game_bg.png", "img/bg/info_screen_bg.png"};

    /**
     * Filled in create(); it is null until then, and FontManager and MusicManager queue their
     * files on it.
     */
    public AssetManager assetManager;
    public FontManager fontManager;
    public MusicManager musicManager;
    public GameEvent event;
    public Preferences recordPreference;
    /**
     * These are defaults only until create() replaces them with the saved values; MusicManager's
     * stop methods set them to false, and save() persists them.
     */
    public boolean musicOn = true;
    public boolean soundOn = true;

    public BubbleBlastGame(GameEvent event) {
        this.event = event;
    }

    @Override
    public void create() {
        // Delivers the BACK key to the game as a key event instead of letting it leave the app, so
        // screens and dialogs can handle it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        recordPreference = Gdx.app.getPreferences(RECORD_PREFERENCES);
        musicOn = recordPreference.getBoolean("music_on", true);
        soundOn = recordPreference.getBoolean("sound_on", true);

        // Fonts and sounds are queued between here and finishLoading(), which blocks until
        // everything is loaded, so the first screen finds all assets ready.
        assetManager = new AssetManager();
        fontManager = new FontManager(this);
        fontManager.loadFonts();
        for (String atlas : ATLASES) {
            assetManager.load(atlas, TextureAtlas.class);
        }
        for (String texture : TEXTURES) {
            assetManager.load(texture, Texture.class);
        }
        // MusicManager queues its files on game.assetManager, so it must be built after
        // assetManager exists.
        musicManager = new MusicManager(this);
        musicManager.loadSounds();
        assetManager.finishLoading();

        // playMusic fetches the loaded music from the AssetManager, so it must come after
        // finishLoading().
        if (musicOn) {
            musicManager.playMusic();
        }
        setScreen(new LoginScreen(this));
    }

    /**
     * The screen being shown; it is already current while its show() runs.
     */
    public ScreenAdapterBase getCurrentScreen() {
        // The cast holds as long as every screen set on the game extends ScreenAdapterBase; any
        // other Screen type would throw ClassCastException here.
        return (ScreenAdapterBase) getScreen();
    }

    public String getFireBasePushToken() {
        return event.getFireBasePushToken();
    }

    public boolean getNotificationOn() {
        return Gdx.app.getPreferences(SETTINGS_PREFERENCES).getBoolean(NOTIFICATION_KEY, true);
    }

    public void setNotificationOn(boolean notificationOn) {
        // flush() writes the value to storage at once rather than leaving it in memory only.
        Gdx.app.getPreferences(SETTINGS_PREFERENCES).putBoolean(NOTIFICATION_KEY, notificationOn).flush();
    }

    /**
     * Keeps the music and sound settings for the next start.
     */
    public void save() {
        recordPreference.putBoolean("music_on", musicOn).putBoolean("sound_on", soundOn).flush();
    }

    @Override
    public void pause() {
        super.pause();
        // libGDX calls pause() when the app goes to the background and also before dispose(), so
        // saving here covers both cases.
        save();
    }

    @Override
    public void dispose() {
        // super.dispose() hides the current screen first; then the fonts are freed, and the
        // AssetManager frees every atlas, texture, music and sound it loaded.
        super.dispose();
        fontManager.dispose();
        assetManager.dispose();
    }
}
