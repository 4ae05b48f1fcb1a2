/*
 * Implements a poolable label that shows "+score": red for 1000 or more, white below that, and
 * sized to a bubbleMaxWidth square. getDefaultAction floats it toward the score display, fades it
 * out and then runs the caller's callback.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.dorneVex.bubbleBlast.Constants;

public class ScoreTip extends Label implements Pool.Poolable {

	public ScoreTip(int score,Label.LabelStyle tipStyle) {
		super("+"+score, tipStyle);	
		// A score of 1000 turns red, and a score of 999 stays white.
		if (score >= 1000) {
			this.setColor(Color.RED);
		} else {
			this.setColor(Color.WHITE);
		}
		setSize(Constants.bubbleMaxWidth, Constants.bubbleMaxWidth);
	}

	@Override
	public void reset() {
		this.setText("");
		this.setColor(Color.WHITE);
		setSize(Constants.bubbleMaxWidth, Constants.bubbleMaxWidth);
	}

	/**
	 * Nudges the tip 5 by 5 over about 5 frames, then moves it to the center of the score sprite
	 * while fading out over about 20 frames, and finally runs finishAction.
	 */
	public void getDefaultAction(Runnable finishAction) {
		Action moveAction = Actions.moveBy(5, 5, Gdx.graphics.getDeltaTime()*5);
		Action moveToAction = Actions.moveTo(Constants.scoreSpriteX+Constants.scoreSpriteWidth/2-getWidth()/2, Constants.toolSpriteY+Constants.btnHeight/2-getHeight()/2, Gdx.graphics.getDeltaTime()*20);
		Action fadeAction = Actions.fadeOut(Gdx.graphics.getDeltaTime()*20);
		addAction(Actions.sequence(moveAction, Actions.parallel(moveToAction, fadeAction), Actions.run(finishAction)));
	}

}
