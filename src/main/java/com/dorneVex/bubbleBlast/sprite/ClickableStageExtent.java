/*
 * Base for overlay panels that own a scene2d Stage sharing the current screen's viewport, and that
 * take input and draw only while visible. A subclass sets bounds, builds its actors in construct,
 * and relies on show and hide to add or remove the stage on the current screen's input
 * multiplexer; draw renders and advances the stage only when visible.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorneVex.bubbleBlast.BubbleBlastGame;

public abstract class ClickableStageExtent {
    protected BubbleBlastGame game;
    protected Stage stage;
    protected Rectangle bound;
    /**
     * Also gates drawing; setVisible changes it without touching the input multiplexer, so show
     * and hide keep input registration in step with it.
     */
    private boolean isVisible = false;

    public ClickableStageExtent(BubbleBlastGame game) {
        this.game = game;
        // The current screen must already exist here, since the stage borrows its viewport.
        stage = new Stage(game.getCurrentScreen().getViewport());
    }

    public void setBounds(float x, float y, float width, float height) {
        bound = new Rectangle(x, y, width, height);
    }

    public float getX() {
        // Each getter returns 0 until setBounds is called, so subclasses should call construct
        // after setBounds.
        return bound != null ? bound.getX() : 0;
    }

    public float getY() {
        return bound != null ? bound.getY() : 0;
    }

    public float getWidth() {
        return bound != null ? bound.getWidth() : 0;
    }

    public float getHeight() {
        return bound != null ? bound.getHeight() : 0;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void show() {
        // The guard keeps the stage from being added to the multiplexer twice.
        if (!isVisible) {
            isVisible = true;
            game.getCurrentScreen().getInputMultiplexer().addProcessor(stage);
        }
    }

    public void hide() {
        if (isVisible) {
            isVisible = false;
            game.getCurrentScreen().getInputMultiplexer().removeProcessor(stage);
        }
    }

    public void draw(Batch batch) {
        if (isVisible) {
            stage.draw();
            stage.act();
        }
    }

    public abstract void construct();

    public void dispose() {
        stage.dispose();
    }
}
