/*
 * Builds and animates a settings panel with music, sound and notification toggles plus a close
 * button, all on the inherited stage. construct lays the actors out top-down from the bounds and
 * seeds each toggle from the game's current flags. One click listener routes each press by the
 * clicked actor, updating game state and the toggle image or notifying the close listener. show
 * and hide wrap the base behaviour in a slide-and-fade animation, and the isAnimating flag makes
 * both ignore calls until the running animation finishes.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class DashboardSettingsSprite extends ClickableStageExtent {

    private TextureAtlas gameAtlas;
    private Button closeBtn;
    private Button musicBtn;
    private Button soundBtn;
    private Button notificationBtn;
    /**
     * Shared by every move and fade, so both directions use the same easing.
     */
    private Interpolation mInterpolation = Interpolation.linear;
    /**
     * True from the start of either animation until its final run action; while set, show and hide
     * do nothing.
     */
    private boolean isAnimating = false;

    public DashboardSettingsSprite(BubbleBlastGame game) {
        super(game);
    }

    /**
     * Notified when the close button is pressed; may stay null, in which case a close press only
     * plays the click sound.
     */
    protected SettingsCloseListener mSettingsCloseListener = null;

    public void setSettingsCloseListener(SettingsCloseListener settingsCloseListener) {
        mSettingsCloseListener = settingsCloseListener;
    }

    /*
    * Constructs all the components
    * */
    @Override
    public void construct() {
        // The atlas must already be loaded by the asset manager, since get throws instead of
        // loading it.
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);
        final RoundedCornerRectangle bg = new RoundedCornerRectangle(getX(), getY(), getWidth(), getHeight(),
                Constants.settingsDropCornerRadius, 2, Constants.colorPopupDarkBlackBg, Constants.colorBtnYellowOpaque);
        stage.addActor(bg);

        // Heading Text SETTINGS
        BitmapFont settingsFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 18);
        Label.LabelStyle settingsStyle = new Label.LabelStyle(settingsFont, Constants.colorTextYellow);
        Label settingsLabel = new Label("SETTINGS", settingsStyle);
        // Rows stack downward from the top edge: the heading sits below the drop-down pointer
        // height plus 0.8 button heights, and each later label or toggle sits one toggle height
        // plus 0.2 button heights below the actor above it.
        settingsLabel.setPosition(getX() + Constants.btnWidth * 0.4f, getY() + getHeight() - Constants.dropDownPointerHeight - Constants.btnHeight * 0.8f);
        stage.addActor(settingsLabel);


        // Close Button
        closeBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("crossBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("crossBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("crossBtn")));
        // Right-aligned to the panel edge on the heading's row, one button width wide.
        closeBtn.setBounds(getX() + getWidth() - Constants.btnWidth * 1, settingsLabel.getY(), Constants.btnWidth, Constants.btnHeight);
        stage.addActor(closeBtn);
        closeBtn.addListener(clickListener);

        BitmapFont textFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 14);
        Label.LabelStyle textStyle = new Label.LabelStyle(textFont, Color.WHITE);
        Label musicLabel = new Label("MUSIC", textStyle);
        musicLabel.setPosition(settingsLabel.getX(), settingsLabel.getY() - Constants.btnHeight * 0.8f);
        stage.addActor(musicLabel);

        // Music Toggle button
        musicBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("toggleOnBtn")));
        // The off image serves both the up and down states and the on image is the checked state,
        // so the checked flag alone decides which image shows.
        musicBtn.setBounds(musicLabel.getX(), musicLabel.getY() - Constants.toggleBtnHeight - Constants.btnHeight * 0.2f, Constants.toggleBtnWidth, Constants.toggleBtnHeight);
        stage.addActor(musicBtn);
        musicBtn.addListener(clickListener);
        // Seeded from the game flag so the toggle matches the current setting when the panel
        // opens.
        musicBtn.setChecked(game.musicOn);

        Label soundLabel = new Label("SOUND", textStyle);
        soundLabel.setPosition(musicBtn.getX(), musicBtn.getY() - Constants.toggleBtnHeight - Constants.btnHeight * 0.2f);
        stage.addActor(soundLabel);

        // Sound Toggle Button
        soundBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("toggleOnBtn")));
        soundBtn.setBounds(soundLabel.getX(), soundLabel.getY() - Constants.toggleBtnHeight - Constants.btnHeight * 0.2f, Constants.toggleBtnWidth, Constants.toggleBtnHeight);
        stage.addActor(soundBtn);
        soundBtn.addListener(clickListener);
        soundBtn.setChecked(game.soundOn);

        BitmapFont textFontSmaller = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 12);
        Label.LabelStyle textStyleSmaller = new Label.LabelStyle(textFontSmaller, Color.WHITE);
        Label notificationLabel = new Label("NOTIFICATION", textStyleSmaller);
        notificationLabel.setPosition(soundBtn.getX(), soundBtn.getY() - Constants.toggleBtnHeight - Constants.btnHeight * 0.2f);
        stage.addActor(notificationLabel);

        // Notification Toggle Button
        notificationBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")),
                new TextureRegionDrawable(gameAtlas.findRegion("toggleOnBtn")));
        notificationBtn.setBounds(notificationLabel.getX(), notificationLabel.getY() - Constants.toggleBtnHeight - Constants.btnHeight * 0.2f, Constants.toggleBtnWidth, Constants.toggleBtnHeight);
        stage.addActor(notificationBtn);
        notificationBtn.addListener(clickListener);
        // Notification state is read through the game's getter, unlike the music and sound fields.
        notificationBtn.setChecked(game.getNotificationOn());
    }

    private EventListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The click sound plays for every press, before the actor is identified.
            game.musicManager.playSound(0);
            // Button's own listener, added in its constructor, flips the checked state before this
            // one runs; each branch then sets checked explicitly from the game flag, so the image
            // follows the game's setting rather than that built-in toggle.
            if (event.getListenerActor() == musicBtn) {
                if (game.musicOn) {
                    musicBtn.setChecked(false);
                    game.musicManager.stopMusic();
                } else {
                    musicBtn.setChecked(true);
                    game.musicOn = true;
                    game.musicManager.playMusic();
                }
            } else if (event.getListenerActor() == soundBtn) {
                if (game.soundOn) {
                    soundBtn.setChecked(false);
                    game.musicManager.stopSound();
                } else {
                    soundBtn.setChecked(true);
                    game.soundOn = true;
                }
            } else if (event.getListenerActor() == notificationBtn) {
                if (game.getNotificationOn()) {
                    notificationBtn.setChecked(false);
                    // Notification state is stored through the game's setter in both directions.
                    game.setNotificationOn(false);
                } else {
                    notificationBtn.setChecked(true);
                    game.setNotificationOn(true);
                }
            } else if (event.getListenerActor() == closeBtn) {
                if (mSettingsCloseListener != null) {
                    mSettingsCloseListener.onSettingsClose();
                }
            }
        }
    };

    @Override
    public void show() {
        // Ignored while an animation runs; otherwise super.show sets visibility and registers
        // input before the slide-in starts.
        if (!isAnimating) {
            super.show();
            appearAnimation();
        }
    }

    @Override
    public void hide() {
        // Unlike the base class, hiding is deferred: the stage stays visible and keeps receiving
        // input until the slide-out's final run action.
        if (!isAnimating) {
            disappearAnimation();
        }
    }

    private void appearAnimation() {
        isAnimating = true;
        // The panel travels its own width; the root jumps right by that amount first so the move
        // action brings it back to where it rests.
        final float movementAmount = getWidth();
        stage.getRoot().moveBy(movementAmount, 0);

        // Duration is 20 times the last frame's delta, captured now; at 60 fps that is about
        // 0.0167 × 20 ≈ 0.33 s.
        Action moveAction = Actions.moveBy(-movementAmount, 0, Gdx.graphics.getDeltaTime() * 20, mInterpolation);
        // fadeIn animates alpha from its current value to 1, so the fade only shows after an
        // earlier slide-out has left the root at alpha 0.
        Action fadeAction = Actions.fadeIn(Gdx.graphics.getDeltaTime() * 20, mInterpolation);
        // Move and fade run together, and the trailing run action clears isAnimating only once
        // both finish.
        stage.getRoot().addAction(Actions.sequence(Actions.parallel(moveAction, fadeAction), Actions.run(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
            }
        })));
    }

    private void disappearAnimation() {
        isAnimating = true;
        final float movementAmount = getWidth();
        Action moveAction = Actions.moveBy(movementAmount, 0, Gdx.graphics.getDeltaTime() * 20, mInterpolation);
        Action fadeAction = Actions.fadeOut(Gdx.graphics.getDeltaTime() * 20, mInterpolation);
        // stage.addAction attaches to the root, so this moves and fades the same actor that the
        // slide-in moves.
        stage.addAction(Actions.sequence(Actions.parallel(moveAction, fadeAction), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Puts the root back where it rests so the next slide-in starts from the right
                // place; alpha stays 0 until the next fadeIn.
                stage.getRoot().moveBy(-movementAmount, 0);
                setVisible(false);
                // Does the same visibility change and input removal as the base hide, but only
                // once the animation has ended.
                game.getCurrentScreen().getInputMultiplexer().removeProcessor(stage);
                isAnimating = false;
            }
        })));
    }

    /**
     * Callback fired by the close button.
     */
    public interface SettingsCloseListener {
        void onSettingsClose();
    }
}
