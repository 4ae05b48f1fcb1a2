/*
 * Poolable image that plays a fixed sequence: it glides to the screen centre, grows, fades out,
 * and then runs a callback supplied by the caller. reset returns its size to the maximum bubble
 * width so a pooled instance starts from the same size.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.dorneVex.bubbleBlast.Constants;

public class DemonTip extends Image implements Pool.Poolable {

    public DemonTip(TextureRegion textureRegion) {
        super(textureRegion);
    }

    @Override
    public void reset() {
        setSize(Constants.bubbleMaxWidth, Constants.bubbleMaxWidth);
    }

    public void getDefaultAction(Runnable finishAction) {
        // A centred origin makes the scale grow around the middle of the image.
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        Action moveAction = Actions.moveTo((Constants.screenWidth / 2f) - (getWidth() / 2), (Constants.screenHeight / 2f) - (getHeight() / 2), Gdx.graphics.getDeltaTime() * 20);
        // scaleBy adds to the current scale: a 50-wide tip with demonWidth 200 goes from scale 1
        // to 5 and is drawn 250 wide.
        Action scaleAction = Actions.scaleBy((Constants.demonWidth / getWidth()), (Constants.demonHeight / getHeight()), Gdx.graphics.getDeltaTime() * 60);
        Action fadeAction = Actions.fadeOut(Gdx.graphics.getDeltaTime() * 30);
        addAction(Actions.sequence(moveAction, scaleAction, fadeAction, Actions.run(finishAction)));
    }
}
