/*
 * Assembles the game's top toolbar: a score box, a pause/play button, a settings button with its
 * dropdown, and a time label. Depending on the mode it adds either an expert button or a
 * player-count box with a leaderboard button. show() builds all of this and must run before the
 * score, time and play/pause methods, which write to what it creates. Clicks on every control go
 * through one listener that identifies the control and forwards the click to an optional
 * ToolClickListener. The settings click is the exception: it toggles the dropdown locally. The
 * class also keeps the running score and the best score.
 */
package com.dorneVex.bubbleBlast.sprite.gameTools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.sprite.LeaderBoardButtonSprite;

public class ToolSprite extends Group {
    private BubbleBlastGame game;
    private TextureAtlas gameAtlas;

    /**
     * Chooses which controls show() builds; setExpertMode turns it on later and adds the
     * expert-only controls.
     */
    private boolean isExpertMode;
    public Button playPauseBtn;
    public Button settingsBtn;
    public Button expertBtn;
    private LeaderBoardButtonSprite leaderBoardBtn;

    private PlayerNumberSprite playerNumberSprite;
    private Label timeDynamic;
    private ScoreSprite scoreSprite;
    private GameSettingsSprite gameSettingsSprite;

    /**
     * Mirrors the play/pause button's checked state; when true, the play icon is shown.
     */
    private boolean isPaused = false;
    private int scoreValue = 0;
    private int bestScore = 0;
    /**
     * Held for callers through getLastUpdatedScore and setLastUpdatedScore; nothing in this class
     * reads it.
     */
    private int lastUpdatedScore = 0;

    /**
     * Optional; every callback site checks it for null, so with no listener a click still plays
     * the sound and updates local state.
     */
    ToolClickListener mToolClickListener = null;

    public ToolSprite(BubbleBlastGame game, boolean isExpertMode) {
        this.game = game;
        this.isExpertMode = isExpertMode;
    }

    public void setToolClickListener(ToolClickListener toolClickListener) {
        this.mToolClickListener = toolClickListener;
    }

    public void setNumberOfPlayers(int numPlayers) {
        // The box exists only in expert mode; otherwise this field is null and the call is
        // ignored.
        if (playerNumberSprite != null) {
            playerNumberSprite.setNumberOfPlayers(numPlayers);
        }
    }

    public void show() {
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        // The player-count box is built before the leaderboard button, because the button takes
        // its x from the box.
        if (isExpertMode) {
            //numPlayers
            playerNumberSprite = new PlayerNumberSprite(game);
            playerNumberSprite.setBounds(Constants.toolSpriteX, Constants.toolSpriteY, Constants.numPlayerSpriteWidth, Constants.btnHeight);
            playerNumberSprite.show();
            addActor(playerNumberSprite);
        }

        //score
        scoreSprite = new ScoreSprite(game);
        scoreSprite.setBounds(Constants.scoreSpriteX, Constants.toolSpriteY, Constants.scoreSpriteWidth, Constants.btnHeight);
        scoreSprite.show();
        addActor(scoreSprite);
        // The score box is clickable, and the shared listener reports it through onScoreClicked.
        scoreSprite.addListener(listener);
        scoreSprite.setScore(scoreValue);

        //pause
        playPauseBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("pauseBtn")), new TextureRegionDrawable(gameAtlas.findRegion("pauseBtn")), new TextureRegionDrawable(gameAtlas.findRegion("playBtn")));
        playPauseBtn.setBounds(Constants.pauseBtnX, Constants.toolSpriteY, Constants.btnWidth, Constants.btnHeight);
        addActor(playPauseBtn);
        playPauseBtn.addListener(listener);

        if (isExpertMode) {
            //leaderBoard
            leaderBoardBtn = new LeaderBoardButtonSprite(game);
            leaderBoardBtn.setBounds(playerNumberSprite.getX(), Constants.gameSettingsBtnY, Constants.btnWidth, Constants.btnHeight);
            leaderBoardBtn.addListener(listener);
            addActor(leaderBoardBtn);
            leaderBoardBtn.show(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_icn")), Constants.colorDropDownBlack, Constants.colorBtnYellowOpaque);
        }

        //settings
        settingsBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("settingsBtn")));
        settingsBtn.setBounds(Constants.gameSettingsBtnX, Constants.gameSettingsBtnY, Constants.btnWidth, Constants.btnHeight);
        addActor(settingsBtn);
        settingsBtn.addListener(listener);

        // The dropdown is built but not added as a child; it is drawn separately in draw() and
        // opened or closed by the settings button.
        gameSettingsSprite = new GameSettingsSprite(game);
        gameSettingsSprite.setBounds(Constants.settingsDropDownX, Constants.settingsDropDownY, Constants.settingsDropDownWidth, Constants.settingsDropDownHeight);
        gameSettingsSprite.construct();

        //expert
        if (!isExpertMode) {
            expertBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("expertBtn")));
            expertBtn.setBounds(Constants.expertSpriteX, Constants.expertSpriteY, Constants.expertSpriteWidth, Constants.btnHeight);
            addActor(expertBtn);
            expertBtn.addListener(listener);
        }

        BitmapFont khandFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 28);
        Label.LabelStyle khandStyle = new Label.LabelStyle(khandFont, Constants.colorGreenOpaque);
        timeDynamic = new Label("", khandStyle);
        timeDynamic.setColor(Color.WHITE);
        // The label is as wide as the score box, and its right edge lines up with the settings
        // button's right edge. For example, settings at x 400 with width 60 and a score width of
        // 150 gives x 310.
        timeDynamic.setBounds(settingsBtn.getX() + settingsBtn.getWidth() - Constants.scoreSpriteWidth, Constants.expertSpriteY, Constants.scoreSpriteWidth, Constants.btnHeight);
        timeDynamic.setAlignment(Align.right);
        addActor(timeDynamic);
    }

    /**
     * The text is shown exactly as given; any formatting is done by the caller.
     */
    public void setCurrentTime(String time) {
        timeDynamic.setText(time);
    }

    /**
     * Converts a normal toolbar to expert mode in place. It drops the expert button and adds the
     * same player-count box and leaderboard button that show() builds in expert mode. It relies on
     * show() having loaded gameAtlas.
     */
    public void setExpertMode() {
        isExpertMode = true;

        // The removal is skipped when the button has no parent.
        if (expertBtn.hasParent()) {
            expertBtn.remove();
        }

        //numPlayers
        playerNumberSprite = new PlayerNumberSprite(game);
        playerNumberSprite.setBounds(Constants.toolSpriteX, Constants.toolSpriteY, Constants.numPlayerSpriteWidth, Constants.btnHeight);
        playerNumberSprite.show();
        addActor(playerNumberSprite);

        //leaderBoard
        leaderBoardBtn = new LeaderBoardButtonSprite(game);
        leaderBoardBtn.setBounds(playerNumberSprite.getX(), Constants.gameSettingsBtnY, Constants.btnWidth, Constants.btnHeight);
        leaderBoardBtn.addListener(listener);
        addActor(leaderBoardBtn);
        leaderBoardBtn.show(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_icn")), Constants.colorDropDownBlack, Constants.colorBtnYellowOpaque);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The dropdown is drawn before this group's children; the field is set only once show()
        // has run.
        if (gameSettingsSprite != null) {
            gameSettingsSprite.draw(batch);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * play() and pause() set the state without notifying ToolClickListener, whereas a click on the
     * button does notify it.
     */
    public void play() {
        this.isPaused = false;
        playPauseBtn.setChecked(isPaused);
    }

    public void pause() {
        this.isPaused = true;
        playPauseBtn.setChecked(isPaused);
    }

    public int getScore() {
        return scoreValue;
    }

    public void setScore(int score) {
        scoreValue = score;
        scoreSprite.setScore(scoreValue);
        // Raises bestScore whenever the new score reaches or exceeds it; this method never lowers
        // bestScore.
        if (scoreValue >= bestScore) {
            setBestScore(scoreValue);
        }
    }

    /**
     * Adds value to the running score, which may be negative. From score 100 and best 120,
     * updateScore(30) gives 130 and best becomes 130; updateScore(-50) gives 50 and best stays
     * 120.
     */
    public void updateScore(int value) {
        scoreValue += value;
        scoreSprite.setScore(scoreValue);
        if (scoreValue > bestScore) {
            setBestScore(scoreValue);
        }
    }

    public int getLastUpdatedScore() {
        return lastUpdatedScore;
    }

    public void setLastUpdatedScore(int value) {
        lastUpdatedScore = value;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int value) {
        bestScore = value;
    }

    /**
     * Resets only the current score; bestScore and lastUpdatedScore keep their values.
     */
    public void initScore() {
        scoreValue = 0;
        scoreSprite.setScore(scoreValue);
    }

    /**
     * One listener serves every control: it finds the target by comparing getListenerActor() with
     * each field, and the click sound plays before any branch.
     */
    private EventListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);
            if (event.getListenerActor() == playPauseBtn) {
                // A click flips the local state, updates the icon, then reports the new state.
                isPaused = !isPaused;
                playPauseBtn.setChecked(isPaused);
                if (mToolClickListener != null) {
                    mToolClickListener.onPauseClicked(isPaused);
                }
            } else if (event.getListenerActor() == scoreSprite) {
                if (mToolClickListener != null) {
                    mToolClickListener.onScoreClicked();
                }
            } else if (event.getListenerActor() == settingsBtn) {
                // The dropdown's current visibility decides whether this click opens or closes it;
                // no outward callback is made.
                if (!gameSettingsSprite.isVisible()) {
                    gameSettingsSprite.show();
                } else {
                    gameSettingsSprite.hide();
                }
            } else if (event.getListenerActor() == expertBtn) {
                if (mToolClickListener != null) {
                    mToolClickListener.onExpertClicked();
                }
            } else if (event.getListenerActor() == leaderBoardBtn) {
                if (mToolClickListener != null) {
                    mToolClickListener.onLeaderBoardClicked();
                }
            }
        }
    };

    /**
     * Callbacks for toolbar clicks; onPauseClicked receives the state after the toggle, where true
     * means paused.
     */
    public interface ToolClickListener {
        void onPauseClicked(boolean isPaused);

        void onScoreClicked();

        void onExpertClicked();

        void onLeaderBoardClicked();
    }
}
