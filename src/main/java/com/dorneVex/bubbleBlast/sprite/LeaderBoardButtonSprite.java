/*
 * Builds a leaderboard button as a group holding a rounded background with a fit-scaled image on
 * top, both filling the group's bounds. Set the size and position before show, because show reads
 * them.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class LeaderBoardButtonSprite extends Group {
	protected BubbleBlastGame game;
	
	public LeaderBoardButtonSprite(BubbleBlastGame game) {
		this.game = game;
	}

	/**
	 * Each call adds two more children, so calling it again stacks a new copy over the old one.
	 */
	public void show(Drawable drawable, Color fillColor, Color borderColor) {
		RoundedCornerRectangle bg = new RoundedCornerRectangle(getX(), getY(),
				getWidth(), getHeight(), 15f * Constants.widthRatio, 1.0f, fillColor, borderColor);
		this.addActor(bg);
		
		Image img = new Image(drawable);
		img.setScaling(Scaling.fit);
		img.setBounds(getX(), getY(), getWidth(), getHeight());
		this.addActor(img);
	}
	
	/**
	 * Draws the children directly and skips Group's usual transform step.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha){		
		drawChildren(batch, parentAlpha);
	}
}
