package com.dorneVex.bubbleBlast.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dorneVex.bubbleBlast.Constants;

/**
 * A rounded rectangle with a triangular pointer outside its bounds, in the border colour: on the
 * left side at mid height, or above the top edge where setPointerPosition puts it.
 */
public class DropDownRectangle extends RoundedCornerRectangle {

    private PointerPosition pointerPosition;
    private Texture pointer;
    private float pointerX, pointerY;

    public DropDownRectangle(float x, float y, float width, float height, float radius, PointerPosition pointerPosition,
                             float borderWidth, Color fillColor, Color borderColor) {
        super(x, y, width, height, radius, borderWidth, fillColor, borderColor);
        this.pointerPosition = pointerPosition;

        // Drawn pointing up; the left pointer is the same triangle turned a quarter.
        int width2 = (int) Math.max(2, Constants.dropDownPointerWidth);
        int height2 = (int) Math.max(2, Constants.dropDownPointerHeight);
        Pixmap pixmap = new Pixmap(width2, height2, Pixmap.Format.RGBA8888);
        pixmap.setColor(borderColor);
        // The base lies on the bottom row and the tip at the top centre. A texture drawn from a
        // pixmap shows row 0 at the top, so the tip points up.
        pixmap.fillTriangle(0, height2 - 1, width2 - 1, height2 - 1, width2 / 2, 0);
        pointer = new Texture(pixmap);
        pixmap.dispose();

        // By default the tip sits over the centre of the top edge.
        setPointerPosition(x + width / 2, y + height);
    }

    /**
     * For a top pointer, the point on the top edge (in the parent's coordinates) under its tip.
     */
    public void setPointerPosition(float x, float y) {
        pointerX = x;
        pointerY = y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // The pointer takes the actor's colour and the parent's alpha. The tint is reset to white
        // afterwards so later draws are not tinted.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float w = pointer.getWidth(), h = pointer.getHeight();
        if (pointerPosition == PointerPosition.left) {
            // Turned 90 degrees counter-clockwise about its bottom-left corner, so the tip points
            // left and the triangle lies left of getX(). The offset uses w because the turned
            // height is the width, which centres it at mid height.
            batch.draw(pointer, getX(), getY() + (getHeight() - w) / 2, 0, 0, w, h, 1, 1, 90,
                    0, 0, pointer.getWidth(), pointer.getHeight(), false, false);
        } else {
            // The base sits on the given point and the tip rises h above it.
            batch.draw(pointer, pointerX - w / 2, pointerY, w, h);
        }
        batch.setColor(Color.WHITE);
    }
}
