package com.dorneVex.bubbleBlast.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorneVex.bubbleBlast.Constants;

/**
 * A divider line filling its bounds; the direction says which way it runs, its thickness being
 * the other side of the bounds.
 */
public class Line extends Actor {

    public enum LineDirection {
        horizontal, vertical
    }

    private Texture pixel;

    public Line(float x, float y, float width, float height, LineDirection direction) {
        this(x, y, width, height, direction, Constants.colorBubbleText);
    }

    public Line(float x, float y, float width, float height, LineDirection direction, Color color) {
        if (direction == LineDirection.horizontal) {
            setBounds(x, y, width, Math.max(1, height));
        } else {
            setBounds(x, y, Math.max(1, width), height);
        }
        setColor(color);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new Texture(pixmap);
            pixmap.dispose();
        }
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(pixel, getX(), getY(), getWidth(), getHeight());
        batch.setColor(Color.WHITE);
    }
}
