/*
 * Pooled scene2d group for one bubble that flies from a random point just outside the screen
 * toward a point near its middle, moving once per draw call. set places the bubble and fixes its
 * direction. generate then attaches a point label, or a demon image for a point value of 0, and
 * picks a speed, so set and setPointValue must both come before generate. blast starts a six-frame
 * burst, after which draw removes the bubble, and positionChanged removes it once it has entered
 * the screen and left it again. reset clears the motion state when the pool takes the bubble back.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.Utils;

public class Bubble extends Group implements Pool.Poolable {
    /**
     * Index 0 is the still image and 1 to 6 are the burst frames; animationIndex selects which one
     * is drawn.
     */
    public TextureRegion[] bubbles;
    public float widthHeight;
    public float toAngle,fromAngle;
    public Rectangle screenInnerBound,screenOuterBound;
    public Image demonImage;
    public boolean isDemonBubble;
    public static float velocityMultiplier = 1.5f;
    private Color color;

    Vector2 fromVector, toVector, displacementVector;
    boolean appearedOnScreen = false;
    boolean outFromScreen = false;
    private int animationIndex = 0;

    private Label pointsLabel;
    private int pointValue = 0;
    private int colorValue = 0;

    private float dX = 0.0f;
    private float dY = 0.0f;
    private float velocity = 0.0f;
    /**
     * Number of draw calls a bubble takes to cover its displacement at a speed factor of 1.
     */
    float timeConstraint = 500.0f;
    /**
     * Draw calls left before movement resumes; counted down once per draw.
     */
    int waitDuration = 0;

    public Bubble() {
        isDemonBubble = false;
    }

    public void set() {
        set(MathUtils.random(Constants.bubbleMinWidth, Constants.bubbleMaxWidth), MathUtils.random(0, 2 * MathUtils.PI), MathUtils.random(0, 2 * MathUtils.PI));
    }

    public void set(float widthHeight, float fromAngle, float toAngle) {
        this.widthHeight = widthHeight;

        this.fromAngle = fromAngle;
        this.toAngle = toAngle;


        screenInnerBound = new Rectangle(0, 0, Constants.screenWidth, Constants.screenHeight);
        screenOuterBound = new Rectangle(-widthHeight, -widthHeight, Constants.screenWidth + 2 * widthHeight, Constants.screenHeight + 2 * widthHeight);

        // wInternal and hInternal are the lower-left corner that would center the bubble on
        // screen; both the start and the target are measured from there.
        float wInternal = (Constants.screenWidth - widthHeight) / 2.0f;
        float hInternal = (Constants.screenHeight - widthHeight) / 2.0f;

        float wExternal = (Constants.screenWidth + widthHeight) / 2.0f;
        float hExternal = (Constants.screenHeight + widthHeight) / 2.0f;

        // Half-diagonal of the screen grown by one bubble size; an offset this long in any
        // direction puts the bubble fully outside the screen, touching at most a corner. For a
        // 1080 by 1920 screen and size 100, wExternal is 590, hExternal is 1010 and the radius is
        // about 1169.7.
        float screenHalfDiagonal = (float) Math.sqrt(wExternal * wExternal + hExternal * hExternal);

        fromVector = new Vector2(wInternal + screenHalfDiagonal * MathUtils.cos(fromAngle), hInternal
                + screenHalfDiagonal * MathUtils.sin(fromAngle));

        // The target lies on a circle of radius hInternal in both axes, so when the screen is
        // taller than wide its x can reach past the side edges.
        toVector = new Vector2(wInternal + hInternal * MathUtils.cos(toAngle), hInternal + hInternal
                * MathUtils.sin(toAngle));

        displacementVector = new Vector2(toVector.x - fromVector.x, toVector.y - fromVector.y);

        // Only the direction is kept, as the unit vector (dX, dY); draw scales it by velocity on
        // each frame.
        double dVectorAngle = displacementVector.angleRad();
        dX = (float) Math.cos(dVectorAngle);
        dY = (float) Math.sin(dVectorAngle);

        setBounds(fromVector.x, fromVector.y, widthHeight, widthHeight);
        setTouchable(Touchable.enabled);
    }

    public void blast() {
        blast(0);
    }

    /**
     * Only the frame counter and the motion delay change; the bubble keeps its velocity, and draw
     * advances the burst frames whether or not the delay has run out.
     */
    public void blast(int waitDuration) {
        this.waitDuration = waitDuration;
        animationIndex = 1;
    }

    public void pause() {
        // Zeroing velocity stops movement in draw; nothing here restores it except generate.
        velocity = 0.0f;
    }

    public boolean isIntact() {
        return animationIndex == 0;
    }

    /**
     * Must run after set(), since it uses the bounds and displacementVector set there. Replaces
     * the children of an earlier call.
     */
    public void generate(TextureAtlas bubbleAtlas, TextureAtlas gameAtlas, Label.LabelStyle numStyle) {
        // Removing the old children lets a pooled bubble switch between the demon look and the
        // numbered look.
        clearChildren();
        // Loading the texture into an array for animation
        bubbles = new TextureRegion[7];
        bubbles[0] = bubbleAtlas.findRegion("b_still");

        for (int i = 0; i < 6; i++)
            bubbles[i + 1] = bubbleAtlas.findRegion("b_blast", i);

        // isDemonBubble comes from setPointValue, so a point value of 0 shows the demon picture
        // instead of a number.
        if(isDemonBubble) {
            demonImage = new Image(gameAtlas.findRegion("demonPic"));
            // The image is inset by demonBorderGap on every side, e.g. a 100 px bubble with a 10
            // px gap gets an 80 by 80 image at an offset of 10.
            float width = getWidth() - Constants.demonBorderGap * 2.0f;
            float height = getHeight() - Constants.demonBorderGap * 2.0f;
            demonImage.setBounds(getX() + (getWidth() - width) / 2.0f,getY() + (getHeight() - height) / 2.0f, width, height);
            addActor(demonImage);
            demonImage.setTouchable(Touchable.disabled);
        } else {
            // The label shows pointValue as it stood before this call; a later setPointValue does
            // not update it.
            pointsLabel = new Label("" + pointValue, numStyle);
            pointsLabel.setBounds(getX(), getY(), getWidth(), getHeight());
            pointsLabel.setAlignment(Align.center);
            pointsLabel.setTouchable(Touchable.disabled);

            addActor(pointsLabel);
        }

        animationIndex = 0;
        // Speed per draw call is the path length divided by 500, times a random factor from the
        // config, e.g. a 1000 px path at factor 1.5 moves 3 px per frame and reaches its target
        // after about 333 frames.
        velocity = displacementVector.len() / timeConstraint * MathUtils.random(Utils.GAME_CONFIG.minSpeed, Utils.GAME_CONFIG.maxSpeed);
        waitDuration = 0;
        appearedOnScreen = false;
    }

    @Override
    public void reset() {
        // animationIndex is not cleared here; generate() resets it.
        appearedOnScreen = false;
        outFromScreen = false;
        dX = 0;
        dY = 0;
        velocity = 0;
        waitDuration = 0;
    }

    public void setPointValue(int value) {
        pointValue = value;

        // A value of 0 marks the bubble as a demon; any other value makes it a numbered bubble.
        isDemonBubble = value == 0;
    }

    public void setColorValue(int value) {
        colorValue = value;
    }

    public int getPointValue() {
        return pointValue;
    }

    public int getColorValue() {
        return colorValue;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The delay counts draw calls, not seconds, so its real length depends on the frame rate.
        if(waitDuration > 0)
            waitDuration --;

        if (waitDuration <= 0 && velocity > 0)
            moveBy(dX * velocity, dY * velocity);

        color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // bubbles stays null until generate has run; after that, the texture for the current frame
        // is drawn.
        if(bubbles != null)
            batch.draw(bubbles[animationIndex], getX(), getY(), getWidth(), getHeight());
        // Children are moved along on each frame, because moveBy changes only the group's own
        // position.
        if(pointsLabel != null && pointsLabel.hasParent())
            pointsLabel.setBounds(getX(), getY(), getWidth(), getHeight());
        if(demonImage != null)
            demonImage.setBounds(getX() + Constants.demonBorderGap, getY() + Constants.demonBorderGap, getWidth() - Constants.demonBorderGap * 2.0f, getHeight() - Constants.demonBorderGap * 2.0f);
        drawChildren(batch, parentAlpha);

        // After blast, each draw shows the next burst frame; the draw that shows frame 6 removes
        // the bubble, six draws after blast.
        if (animationIndex > 0 && animationIndex < 6)
            animationIndex++;
        else if (animationIndex == 6 && hasParent()) {
            remove();
        }
    }

    @Override
    protected void positionChanged() {
        // The bubble counts as on screen when any part of it overlaps the screen rectangle.
        boolean isInScreen = getRight() > 0 && getTop() > 0 && getX() < Constants.screenWidth && getY() < Constants.screenHeight;

        // With these two flags the bubble is removed only after it has been seen on screen, so its
        // off-screen start does not remove it at once.
        if (!appearedOnScreen && isInScreen)
            appearedOnScreen = true;

        if (appearedOnScreen && !outFromScreen && !isInScreen)
            outFromScreen = true;

        if (outFromScreen && hasParent()) {
            remove();
        }
    }
}
