/*
 * Displays the current score in a rounded box, with a score icon at the left and a large
 * right-aligned number. show() lays the children out from the group's bounds and must come before
 * setScore, which rewrites the label that show() creates.
 */
package com.dorneVex.bubbleBlast.sprite.gameTools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class ScoreSprite extends Group {
    private Label scoreDynamic;
    private TextureAtlas gameAtlas;
    protected BubbleBlastGame game;
    private int currentScore = 0;

    public ScoreSprite(BubbleBlastGame game) {
        this.game = game;
    }

    public void show() {
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);
        RoundedCornerRectangle mRoundedCornerRectangle = new RoundedCornerRectangle(getX(), getY(), getWidth(), getHeight(), getHeight() / 4f, 2, Constants.colorDropDownBlack, Color.GRAY);
        addActor(mRoundedCornerRectangle);

        // The icon is one button in size, inset by toolSpriteBorder from the left and flush with
        // the bottom of the box.
        Image scoreImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("scoreBtn")));
        scoreImage.setBounds(getX() + Constants.toolSpriteBorder, getY(), Constants.btnWidth, Constants.btnHeight);
        addActor(scoreImage);

        BitmapFont khandFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 28);
        Label.LabelStyle khandStyle = new Label.LabelStyle(khandFont, Color.WHITE);

        // The initial text comes from currentScore, which starts at 0.
        scoreDynamic = new Label(currentScore + "", khandStyle);
        scoreDynamic.setColor(Color.WHITE);
        scoreDynamic.setBounds(getX() + Constants.toolSpriteBorder, getY() + Constants.toolSpriteBorder, getWidth() - 2f * Constants.toolSpriteBorder, getHeight() - 2 * Constants.toolSpriteBorder);
        // Right alignment keeps the digits clear of the icon on the left as the number grows.
        scoreDynamic.setAlignment(Align.right);
        addActor(scoreDynamic);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only the children are drawn; the group paints nothing of its own.
        drawChildren(batch, parentAlpha);
    }

    /**
     * Stores the value and refreshes the label with no formatting, so 1500 shows as "1500".
     */
    public void setScore(int score) {
        currentScore = score;
        scoreDynamic.setText(currentScore + "");
    }
}
