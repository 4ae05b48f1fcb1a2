/*
 * Group that shows a rounded box with a grey border and a centred green "Know us" label. show
 * builds the two children from the group's current position and size, so those must be set first,
 * and each call adds another pair; draw renders only the children.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class InfoButtonSprite extends Group {
    protected BubbleBlastGame game;

    public InfoButtonSprite(BubbleBlastGame game) {
        this.game = game;
    }

    public void show() {
        RoundedCornerRectangle bg = new RoundedCornerRectangle(getX(), getY(), getWidth(), getHeight(), Constants.btnWidth / 4f, 2, Constants.colorDropDownBlack, Color.GRAY);
        addActor(bg);

        BitmapFont knowUsFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16);
        Label.LabelStyle knowUsStyle = new Label.LabelStyle(knowUsFont, Color.GREEN);
        Label knowUsLabel = new Label("Know us", knowUsStyle);
        // The label fills the same rectangle as the background, and centre alignment puts the text
        // in its middle.
        knowUsLabel.setBounds(getX(), getY(), getWidth(), getHeight());
        knowUsLabel.setAlignment(Align.center);
        addActor(knowUsLabel);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Calls drawChildren directly instead of Group.draw, so the transform apply and reset that
        // Group.draw performs when transform is enabled are skipped.
        drawChildren(batch, parentAlpha);
    }
}
