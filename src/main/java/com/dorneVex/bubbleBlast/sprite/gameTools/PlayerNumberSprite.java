/*
 * Shows a player count in a rounded, outlined box: a large green number on the left and a two-line
 * grey caption on the right reading "Players" over "Playing". show() builds the children from the
 * group's current bounds, so setBounds must run before it. setNumberOfPlayers must run after
 * show(), because it writes to labels that show() creates.
 */
package com.dorneVex.bubbleBlast.sprite.gameTools;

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

public class PlayerNumberSprite extends Group {
    protected BubbleBlastGame game;
    private Label numPlayerLabelDynamic;
    private Label numPlayerLabelStatic1;
    /**
     * Last value passed to setNumberOfPlayers; it is read only there.
     */
    private int currentNumPlayer = 0;

    public PlayerNumberSprite(BubbleBlastGame game) {
        this.game = game;
    }

    public void show() {
        // The corner radius is a quarter of the height, so a height of 40 gives a radius of 10;
        // the outline is 2 wide and grey.
        RoundedCornerRectangle mRoundedCornerRectangle = new RoundedCornerRectangle(getX(), getY(), getWidth(), getHeight(), getHeight() / 4f, 2, Constants.colorDropDownBlack, Color.GRAY);
        addActor(mRoundedCornerRectangle);

        BitmapFont khandFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 28);
        Label.LabelStyle khandStyle = new Label.LabelStyle(khandFont, Color.WHITE);

        numPlayerLabelDynamic = new Label("", khandStyle);
        numPlayerLabelDynamic.setColor(Color.GREEN);
        // The number fills the box minus toolSpriteBorder on each side and is left-aligned, so it
        // shares the space with the right-aligned captions.
        numPlayerLabelDynamic.setBounds(getX() + Constants.toolSpriteBorder, getY() + Constants.toolSpriteBorder, getWidth() - 2 * Constants.toolSpriteBorder, getHeight() - 2 * Constants.toolSpriteBorder);
        numPlayerLabelDynamic.setAlignment(Align.left);
        addActor(numPlayerLabelDynamic);

        BitmapFont sunBoldFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
        Label.LabelStyle sunBoldStyle = new Label.LabelStyle(sunBoldFont, Color.WHITE);

        numPlayerLabelStatic1 = new Label("Players", sunBoldStyle);
        numPlayerLabelStatic1.setColor(Color.GRAY);
        // The upper caption fills the top half, starting at mid-height plus the border. It is kept
        // as a field because its text switches between singular and plural.
        numPlayerLabelStatic1.setBounds(getX() + Constants.toolSpriteBorder, getY() + getHeight() / 2f + Constants.toolSpriteBorder, getWidth() - 2 * Constants.toolSpriteBorder, getHeight() / 2f - 2 * Constants.toolSpriteBorder);
        numPlayerLabelStatic1.setAlignment(Align.right);
        addActor(numPlayerLabelStatic1);

        Label numPlayerLabelStatic2 = new Label("Playing", sunBoldStyle);
        numPlayerLabelStatic2.setColor(Color.GRAY);
        // The lower caption fills the bottom half and never changes, so it stays a local.
        numPlayerLabelStatic2.setBounds(getX() + Constants.toolSpriteBorder, getY() + Constants.toolSpriteBorder, getWidth() - 2 * Constants.toolSpriteBorder, getHeight() / 2f - 2 * Constants.toolSpriteBorder);
        numPlayerLabelStatic2.setAlignment(Align.right);
        addActor(numPlayerLabelStatic2);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only the children are drawn; the group paints nothing of its own.
        drawChildren(batch, parentAlpha);
    }

    public void setNumberOfPlayers(int numPlayers) {
        currentNumPlayer = numPlayers;
        numPlayerLabelDynamic.setText(currentNumPlayer +"");
        // The plural is used only above one: 1 shows "1" with "Player", 3 shows "Players", and 0
        // or negative counts also get the singular.
        if (currentNumPlayer > 1) {
            numPlayerLabelStatic1.setText("Players");
        } else {
            numPlayerLabelStatic1.setText("Player");
        }
    }

}
