package com.dorneVex.bubbleBlast.graphics;

import com.badlogic.gdx.graphics.Color;
import com.dorneVex.bubbleBlast.Constants;

/**
 * A divider line filling its bounds; the direction says which way it runs, its thickness being
 * the other side of the bounds, at least one pixel.
 */
public class Line extends RoundedCornerRectangle {

    public enum LineDirection {
        horizontal, vertical
    }

    public Line(float x, float y, float width, float height, LineDirection direction) {
        this(x, y, width, height, direction, Constants.colorBubbleText);
    }

    public Line(float x, float y, float width, float height, LineDirection direction, Color color) {
        // A vertical line's thickness is its width and a horizontal line's is its height; only
        // that side is raised to one pixel, so a width of 0.4 draws 1 pixel wide. Zero radius and
        // zero border give a plain filled rectangle.
        super(x, y, direction == LineDirection.vertical ? Math.max(1, width) : width,
                direction == LineDirection.horizontal ? Math.max(1, height) : height, 0, 0, color, Color.CLEAR);
    }
}
