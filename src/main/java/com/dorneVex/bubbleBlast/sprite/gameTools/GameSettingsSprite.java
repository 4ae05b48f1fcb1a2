/*
 * Builds the in-game settings dropdown: a panel with a pointer, a heading, and toggle rows for
 * music and sound. All of these actors are added to the `stage` field inherited from
 * ClickableStageExtent, not to a scene2d Group. construct() lays everything out from the actor's
 * own bounds, so setBounds must come first. It also seeds each toggle's checked state from
 * game.musicOn and game.soundOn. One shared click listener plays a click sound, then updates the
 * clicked toggle and calls into game.musicManager.
 */
package com.dorneVex.bubbleBlast.sprite.gameTools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.DropDownRectangle;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.sprite.ClickableStageExtent;

public class GameSettingsSprite extends ClickableStageExtent {
    private TextureAtlas gameAtlas;

    /**
     * Kept as fields so the shared listener can tell which toggle was clicked by comparing the
     * listener actor with each by identity.
     */
    private Button musicBtn;
    private Button soundBtn;

    public GameSettingsSprite(BubbleBlastGame game) {
        super(game);
    }

    @Override
    public void construct() {
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        // The panel covers the whole actor bounds with a 2f outline; topArbitrary lets the next
        // call place the pointer tip freely.
        DropDownRectangle dropDownSettings = new DropDownRectangle(getX(), getY(), getWidth(), getHeight(), Constants.settingsDropCornerRadius, RoundedCornerRectangle.PointerPosition.topArbitrary, 2f, Constants.colorDropDownBlack, Constants.colorBtnYellowOpaque);
        // The tip sits on the top edge, half a button width in from the right edge; for example, a
        // btnWidth of 60 puts it 30 units left of the right edge.
        dropDownSettings.setPointerPosition(getX() + getWidth() - Constants.btnWidth / 2f, getY() + getHeight());
        stage.addActor(dropDownSettings);

        //settings
        BitmapFont settingsFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 22);
        Label.LabelStyle settingsStyle = new Label.LabelStyle(settingsFont, Constants.colorBtnYellowOpaque);
        Label settingsLabel = new Label("SETTINGS", settingsStyle);
        // The heading is inset 0.4 button widths from the left and sits below the pointer height
        // plus 0.8 button heights from the top, keeping the text clear of the pointer.
        settingsLabel.setPosition(getX() + 0.4f * Constants.btnWidth, getY() + getHeight() - Constants.dropDownPointerHeight - 0.8f * Constants.btnHeight);
        stage.addActor(settingsLabel);

        //music
        BitmapFont textFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
        Label.LabelStyle textStyle = new Label.LabelStyle(textFont, Color.WHITE);
        Label musicLabel = new Label("MUSIC", textStyle);
        // The 0f term adds nothing, so the music row sits exactly one toggle height below the
        // heading.
        musicLabel.setPosition(settingsLabel.getX(), settingsLabel.getY() - Constants.toggleBtnHeight - 0f * Constants.btnHeight);
        stage.addActor(musicLabel);

        //sound
        Label soundLabel = new Label("SOUND", textStyle);
        // The sound row sits one toggle height plus 0.4 button heights below the music row,
        // leaving a gap between the two toggles.
        soundLabel.setPosition(musicLabel.getX(), musicLabel.getY() - Constants.toggleBtnHeight - 0.4f * Constants.btnHeight);
        stage.addActor(soundLabel);

        // Button(up, down, checked): the off image serves for both up and pressed, and the on
        // image shows only when checked, so the checked flag alone decides the icon.
        musicBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")), new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")), new TextureRegionDrawable(gameAtlas.findRegion("toggleOnBtn")));
        // Right-aligned with the same 0.4 button-width inset that the labels use on the left, and
        // level with the music label.
        musicBtn.setBounds(getX() + getWidth() - Constants.toggleBtnWidth - 0.4f * Constants.btnWidth, musicLabel.getY(), Constants.toggleBtnWidth, Constants.toggleBtnHeight);
        musicBtn.addListener(listener);
        stage.addActor(musicBtn);
        // setChecked does not invoke ClickListener.clicked, so seeding the state here triggers no
        // sound and no music call.
        musicBtn.setChecked(game.musicOn);

        soundBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")), new TextureRegionDrawable(gameAtlas.findRegion("toggleOffBtn")), new TextureRegionDrawable(gameAtlas.findRegion("toggleOnBtn")));
        soundBtn.setBounds(getX() + getWidth() - Constants.toggleBtnWidth - 0.4f * Constants.btnWidth, soundLabel.getY(), Constants.toggleBtnWidth, Constants.toggleBtnHeight);
        soundBtn.addListener(listener);
        stage.addActor(soundBtn);
        soundBtn.setChecked(game.soundOn);
    }

    /**
     * Shared by both toggles. Button flips its own checked state on a click; the explicit
     * setChecked calls below then set the state from the game flag read at click time.
     */
    private EventListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The click sound plays first, for either toggle and in either state.
            game.musicManager.playSound(0);
            if (event.getListenerActor() == musicBtn) {
                // The branch follows game.musicOn rather than the button's checked state.
                if (game.musicOn) {
                    musicBtn.setChecked(false);
                    game.musicManager.stopMusic();
                } else {
                    musicBtn.setChecked(true);
                    game.musicOn = true;
                    game.musicManager.playMusic();
                }
            } else if (event.getListenerActor() == soundBtn) {
                // Turning sound on only sets game.soundOn and the toggle; unlike music, no
                // playback call is made.
                if (game.soundOn) {
                    soundBtn.setChecked(false);
                    game.musicManager.stopSound();
                } else {
                    soundBtn.setChecked(true);
                    game.soundOn = true;
                }
            }
        }
    };
}
