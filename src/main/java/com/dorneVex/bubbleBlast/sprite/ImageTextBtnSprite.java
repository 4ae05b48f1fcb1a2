package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A square image with a label under it, clickable as a whole. The image takes the full width at
 * the top of the bounds and the label the height left below it.
 */
public class ImageTextBtnSprite extends Group {

    private Image image;
    private Label label;

    public ImageTextBtnSprite(Drawable drawable) {
        image = new Image(drawable);
        image.setScaling(Scaling.fit);
        addActor(image);
    }

    public void setText(String text, Label.LabelStyle style) {
        // The old label is removed, so setText may be called any number of times.
        if (label != null) {
            label.remove();
        }
        label = new Label(text, style);
        label.setAlignment(Align.center);
        addActor(label);
        layoutChildren();
    }

    @Override
    protected void sizeChanged() {
        layoutChildren();
    }

    private void layoutChildren() {
        // The image is a square as wide as the group, at the top in y-up coordinates. This needs
        // the height to be at least the width, or the image drops below 0 and the label gets a
        // negative height.
        image.setBounds(0, getHeight() - getWidth(), getWidth(), getWidth());
        if (label != null) {
            label.setBounds(0, 0, getWidth(), getHeight() - getWidth());
        }
    }
}
