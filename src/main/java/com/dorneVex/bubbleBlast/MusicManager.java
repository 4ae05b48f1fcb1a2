package com.dorneVex.bubbleBlast;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;

/**
 * Background music and the game's sounds, queued through the game's AssetManager. Sounds are
 * played by index: 0 click, 1 bubble blast, 3 session lost, 4 session won, 7 demon bubble and 12
 * a score of 1000 or more.
 */
public class MusicManager {

    public static final String MUSIC_FILE = "sounds/music.wav";

    /**
     * The indices have gaps; playSound ignores any index not listed here.
     */
    private static final IntMap<String> SOUND_FILES = new IntMap<String>();

    static {
        SOUND_FILES.put(0, "sounds/click.wav");
        SOUND_FILES.put(1, "sounds/blast.wav");
        SOUND_FILES.put(3, "sounds/session_over.wav");
        SOUND_FILES.put(4, "sounds/winner.wav");
        SOUND_FILES.put(7, "sounds/demon.wav");
        SOUND_FILES.put(12, "sounds/big_score.wav");
    }

    private BubbleBlastGame game;

    public MusicManager(BubbleBlastGame game) {
        this.game = game;
    }

    /**
     * Only queues loads; playing works once the AssetManager has finished.
     */
    public void loadSounds() {
        game.assetManager.load(MUSIC_FILE, Music.class);
        for (String file : SOUND_FILES.values()) {
            game.assetManager.load(file, Sound.class);
        }
    }

    /**
     * Silent while sound is off.
     */
    public void playSound(int index) {
        // An unknown index is ignored without error, like a sound played while sound is off.
        if (game.soundOn && SOUND_FILES.containsKey(index)) {
            game.assetManager.get(SOUND_FILES.get(index), Sound.class).play();
        }
    }

    public void playMusic() {
        Music music = game.assetManager.get(MUSIC_FILE, Music.class);
        music.setLooping(true);
        music.play();
    }

    public void stopMusic() {
        // This also clears musicOn, so the next save() keeps the music off for the next start.
        game.musicOn = false;
        game.assetManager.get(MUSIC_FILE, Music.class).stop();
    }

    public void stopSound() {
        // Later playSound calls stay silent until soundOn is set again.
        game.soundOn = false;
        for (String file : SOUND_FILES.values()) {
            // Sound.stop stops every playing instance of that sound.
            game.assetManager.get(file, Sound.class).stop();
        }
    }
}
