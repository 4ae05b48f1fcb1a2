/*
 * Builds a login background: a rounded panel the size of the group, with a square icon cell of
 * btnWidth by btnHeight at its bottom-left or bottom-right corner. The side is fixed when the
 * object is constructed. The shorter show overloads supply default colors and a border width of 1.
 * Set the size before show, since the layout reads getWidth and getHeight.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class LoginBgSprite extends Group {
	/**
	 * True puts the icon cell at the left edge, false at the right edge; the no-argument
	 * constructor chooses left.
	 */
	private boolean isLeft;
	public LoginBgSprite() {
		this(true);
	}
	
	public LoginBgSprite(boolean isLeft){
		this.isLeft = isLeft;
	}

	public LoginBgSprite show(Drawable drawable) {
	    return this.show(drawable, Constants.colorDropDownBlack, Constants.colorBtnYellowOpaque);
	}
	
	public LoginBgSprite show(Drawable drawable, Color fillColor, Color borderColor) {
		return this.show(drawable, fillColor, borderColor, 1f);
	}
	
	/**
	 * Children use local coordinates that start at 0, and show returns this so calls can be
	 * chained.
	 */
	public LoginBgSprite show(Drawable drawable, Color fillColor, Color borderColor, float borderWidth) {
		RoundedCornerRectangle bgTotal = new RoundedCornerRectangle(0f, 0f, getWidth(), getHeight(), Constants.btnWidth/4f, borderWidth, fillColor, borderColor);
		this.addActor(bgTotal);
		RoundedCornerRectangle iconBg;
		if (isLeft) {
			// The cell's clear fill means only its outline shows over the panel; its border stays
			// 1 whatever borderWidth is.
			iconBg = new RoundedCornerRectangle(0f, 0f, Constants.btnWidth, Constants.btnHeight, Constants.btnWidth/4f, 1f, Color.CLEAR, borderColor);
		}else{
			// For example, a width of 400 and a btnWidth of 80 place the cell at x = 320.
			iconBg = new RoundedCornerRectangle(getWidth()-Constants.btnWidth, 0f, Constants.btnWidth, Constants.btnHeight, Constants.btnWidth/4f, 1f, Color.CLEAR, borderColor);
		}
		this.addActor(iconBg);
		
		Image img = new Image(drawable);
		img.setScaling(Scaling.fit);
		if (isLeft) {
			img.setBounds(0f, 0f, Constants.btnWidth, Constants.btnHeight);
		} else {
			img.setBounds(getWidth()-Constants.btnWidth, 0f, Constants.btnWidth, Constants.btnHeight);
		}
		this.addActor(img);
		
		return this;
	}
}
