package com.dorneVex.bubbleBlast.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A filled rectangle with rounded corners and a border, drawn at its own bounds. The corners are
 * drawn once into a small texture and stretched as a nine-patch, so corners and border keep their
 * size whatever the bounds.
 */
public class RoundedCornerRectangle extends Actor {

    /**
     * Where a drop-down's pointer sits: on the left side at mid height, or on top wherever
     * setPointerPosition puts it.
     */
    public enum PointerPosition {
        left, topArbitrary
    }

    private NinePatch ninePatch;

    public RoundedCornerRectangle(float x, float y, float width, float height, float radius, float borderWidth,
                                  Color fillColor, Color borderColor) {
        setBounds(x, y, width, height);

        // The nine-patch's fixed edge must hold both the rounding and the border, and is at least
        // 1. With radius 6 and border 2 the corner is 6, and the texture is 13 by 13 with one
        // middle row and column that stretch.
        int corner = (int) Math.max(1, Math.max(radius, borderWidth));
        int size = 2 * corner + 1;
        Pixmap pixmap = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        // The inner fill must replace the border pixels under it, not blend with them, or a
        // translucent fill would show the border through.
        pixmap.setBlending(Pixmap.Blending.None);
        // With no border the outer square is already the fill.
        fillRoundedSquare(pixmap, 0, size, (int) radius, borderWidth > 0 ? borderColor : fillColor);
        // Rounded up, so a border of 0.5 still draws one pixel.
        int border = (int) Math.ceil(borderWidth);
        if (border > 0) {
            // The inner square is inset by the border on every side and its radius shrinks by the
            // same amount, so the border keeps its width around the curve. With radius 6 and
            // border 2 it starts at 2, with side 9 and radius 4.
            fillRoundedSquare(pixmap, border, size - 2 * border, Math.max(0, (int) radius - border), fillColor);
        }
        ninePatch = new NinePatch(new Texture(pixmap), corner, corner, corner, corner);
        pixmap.dispose();
    }

    /**
     * A square of the given side at (offset, offset) whose corners are rounded by radius.
     */
    private static void fillRoundedSquare(Pixmap pixmap, int offset, int side, int radius, Color color) {
        pixmap.setColor(color);
        if (radius <= 0) {
            pixmap.fillRectangle(offset, offset, side, side);
            return;
        }
        // Centre of the right and bottom circles. With offset 0, side 13 and radius 6 it is 6.
        int far = offset + side - 1 - radius;
        // The two crossing rectangles cover all but the four corners; the circles then round those
        // corners off.
        pixmap.fillRectangle(offset + radius, offset, side - 2 * radius, side);
        pixmap.fillRectangle(offset, offset + radius, side, side - 2 * radius);
        pixmap.fillCircle(offset + radius, offset + radius, radius);
        pixmap.fillCircle(far, offset + radius, radius);
        pixmap.fillCircle(offset + radius, far, radius);
        pixmap.fillCircle(far, far, radius);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        ninePatch.draw(batch, getX(), getY(), getWidth(), getHeight());
        // Reset so later draws on this batch are not tinted.
        batch.setColor(Color.WHITE);
    }
}
