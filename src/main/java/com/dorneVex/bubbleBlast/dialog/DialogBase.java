package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorneVex.bubbleBlast.BubbleBlastGame;

/**
 * Base of the popups drawn over a screen. Each has its own stage on the screen's viewport, built
 * anew by every show(). While shown it takes all input before the screen: its stage gets the
 * touches and keyUp gets the keys, and none reach the screen behind it.
 */
public class DialogBase {

    public interface DialogClickListener {
        void onDialogClicked(int btnTag);
    }

    protected BubbleBlastGame game;
    protected Stage stage;
    protected boolean isShowing = false;
    protected DialogClickListener mDialogClickListener;

    private InputMultiplexer shownOn;

    public DialogBase(BubbleBlastGame game) {
        this.game = game;
        // The stage shares the viewport of the screen that is current when the dialog is built, so
        // a dialog has to be constructed while its own screen is shown.
        stage = new Stage(game.getCurrentScreen().getViewport()) {
            @Override
            public boolean keyDown(int keycode) {
                // keyDown and keyTyped are swallowed so that no key reaches the screen's
                // processors. Only keyUp acts.
                return true;
            }

            @Override
            public boolean keyUp(int keycode) {
                DialogBase.this.keyUp(keycode);
                return true;
            }

            @Override
            public boolean keyTyped(char character) {
                return true;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // super lets the dialog's actors receive the touch. Returning true anyway stops
                // touches outside them from reaching the screen.
                super.touchDown(screenX, screenY, pointer, button);
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                super.touchUp(screenX, screenY, pointer, button);
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                super.touchDragged(screenX, screenY, pointer);
                return true;
            }
        };
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    /**
     * Clears what an earlier show() built; subclasses add their actors after calling it.
     */
    public void show() {
        // Runs on every show(), also when the dialog is already showing, so a repeated show()
        // rebuilds in place without adding the stage twice.
        stage.clear();
        if (!isShowing) {
            isShowing = true;
            // The multiplexer is remembered, so hide() removes the stage from the same one even if
            // another screen has become current since.
            shownOn = game.getCurrentScreen().getInputMultiplexer();
            // Index 0 puts the dialog ahead of every processor of the screen.
            shownOn.addProcessor(0, stage);
        }
    }

    public void hide() {
        if (isShowing) {
            isShowing = false;
            shownOn.removeProcessor(stage);
        }
    }

    public boolean isShowingDialog() {
        return isShowing;
    }

    /**
     * The stage draws with its own batch.
     */
    public void draw(Batch batch) {
        if (isShowing) {
            // Drawn before act, so each frame shows the state of the previous act. act() with no
            // argument uses the frame's delta time.
            stage.draw();
            stage.act();
        }
    }

    /**
     * BACK closes the dialog.
     */
    public boolean keyUp(int keycode) {
        // The stage swallows every key whatever this returns.
        if (keycode == Input.Keys.BACK) {
            hide();
            return true;
        }
        return false;
    }

    public Pixmap getPixmapRectangle(float width, float height, Color color) {
        // Width and height are truncated to ints. The caller owns the pixmap and must dispose it.
        Pixmap pixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        return pixmap;
    }

    public void dispose() {
        // Hidden first, so the multiplexer never holds a disposed stage.
        hide();
        stage.dispose();
    }
}
