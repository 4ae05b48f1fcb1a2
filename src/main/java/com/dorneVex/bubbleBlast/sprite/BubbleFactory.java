/*
 * Stage extent that spawns, draws, pauses and restores bubbles and turns taps into scores.
 * construct loads one bubble atlas per color, the label styles and a weighted point-value picker,
 * then init spawns a first pair. After that, every draw call runs generate, which spawns two
 * pooled bubbles after a random 50 to 100 frames. clicked hit-tests a point, blasts the bubble it
 * finds and adds a floating tip, and the tip's completion reports the score or the demon to the
 * listener. pause saves intact bubbles to preferences and stops them; play discards the bubbles on
 * stage and rebuilds them with loadState.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.DistributedRandomNumberGenerator;

public class BubbleFactory extends ClickableStageExtent {
    /**
     * Indexed by a bubble's color value, 0 to 6, both when spawning and when restoring.
     */
    private TextureAtlas[] bubbleAtlases;
    private TextureAtlas gameAtlas;
    /**
     * The shared libGDX pool for Bubble; obtain reuses a free pooled bubble when there is one.
     */
    Pool<Bubble> bubblePools = Pools.get(Bubble.class);
    private int randomTimeOfGeneration = 0;
    private int currentTime = 0;
    private boolean isPaused = false;
    private boolean isClickDisabled = false;
    private Label.LabelStyle tipStyle, bubbleStyle, bubbleStyleThousand;
    private StringBuffer bubbleValueBuffer;
    private DistributedRandomNumberGenerator mNumberGenerator;
    private DemonTip mDemonTip;

    private ScoreUpdateListener mScoreUpdateListener = null;

    /**
     * Registers the receiver of score and demon callbacks; while it is null, tips finish without
     * reporting anything.
     */
    public void setPauseItemClickListener(ScoreUpdateListener scoreUpdateListener) {
        mScoreUpdateListener = scoreUpdateListener;
    }

    public interface ScoreUpdateListener {
        void onScoreUpdate(int score);
        void onDemonAppeared();
    }

    public BubbleFactory(BubbleBlastGame game) {
        super(game);
        bubbleAtlases = new TextureAtlas[7];
    }

    @Override
    public void construct() {
        isPaused = false;

        bubbleAtlases[0] = game.assetManager.get("img/bubbles/bubble_blue.pack", TextureAtlas.class);
        bubbleAtlases[1] = game.assetManager.get("img/bubbles/bubble_green.pack", TextureAtlas.class);
        bubbleAtlases[2] = game.assetManager.get("img/bubbles/bubble_pink.pack", TextureAtlas.class);
        bubbleAtlases[3] = game.assetManager.get("img/bubbles/bubble_purple.pack", TextureAtlas.class);
        bubbleAtlases[4] = game.assetManager.get("img/bubbles/bubble_red.pack", TextureAtlas.class);
        bubbleAtlases[5] = game.assetManager.get("img/bubbles/bubble_white.pack", TextureAtlas.class);
        bubbleAtlases[6] = game.assetManager.get("img/bubbles/bubble_yellow.pack", TextureAtlas.class);

        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        BitmapFont tipFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 28);
        tipStyle = new Label.LabelStyle(tipFont, Color.WHITE);

        BitmapFont bubbleFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 48);
        bubbleStyle = new Label.LabelStyle(bubbleFont, Constants.colorBubbleTextLight);

        BitmapFont bubbleFontThousand = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 42);
        bubbleStyleThousand = new Label.LabelStyle(bubbleFontThousand, Constants.colorBubbleTextLight);

        mNumberGenerator = new DistributedRandomNumberGenerator();
        // Candidate point values, each with a weight passed to the picker; 0 is the value that
        // setPointValue turns into a demon bubble.
        mNumberGenerator.addNumber(5, 0.7);
        mNumberGenerator.addNumber(10, 0.6);
        mNumberGenerator.addNumber(20, 0.5);
        mNumberGenerator.addNumber(30, 0.4);
        mNumberGenerator.addNumber(50, 0.3);
        mNumberGenerator.addNumber(100, 0.2);
        mNumberGenerator.addNumber(1000, 0.1);
        mNumberGenerator.addNumber(0, 0.4);

        setBounds(0, 0, Constants.screenWidth, Constants.screenHeight);
        init();
    }

    public void init() {
        // Starts a fresh spawn interval and puts two bubbles on stage right away.
        randomTimeOfGeneration = MathUtils.random(50, 100);

        generateBubble(2);
    }

    public void pause() {
        isPaused = true;

        // State is saved before velocities are zeroed; only each bubble's kind, geometry and
        // position are stored, not its speed.
        saveState();

        // Only bubbles that are direct children of the stage root are stopped; other actors there,
        // such as tips, keep animating.
        for (int i = 0; i < stage.getRoot().getChildren().size; i++) {
            if (stage.getRoot().getChildren().get(i) != null && stage.getRoot().getChildren().get(i) instanceof Bubble)
                ((Bubble) stage.getRoot().getChildren().get(i)).pause();
        }
    }

    public void play() {
        isPaused = false;
        // Only the bubbles are dropped, and loadState() rebuilds them from preferences; tips still
        // flying finish and report their points.
        for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
            // Iterating backwards keeps the remaining indices valid, since each removal shifts
            // later children down.
            if (stage.getRoot().getChildren().get(i) instanceof Bubble)
                stage.getRoot().getChildren().get(i).remove();
        }

        // loadState reads what pause saved, so the same bubbles come back, but with new random
        // speed factors.
        loadState();
    }

    public void setClickDisabled(boolean clickDisabled) {
        isClickDisabled = clickDisabled;
    }

    @Override
    public void draw(Batch batch) {
        // Spawning runs before drawing, so a new bubble appears on the same frame.
        generate();
        super.draw(batch);
    }

    public void generate() {
        // The counter advances only while not paused, so pausing also freezes the spawn timer.
        if (!isPaused && ++currentTime >= randomTimeOfGeneration) {
            randomTimeOfGeneration = MathUtils.random(50, 100);
            currentTime = 0;
            generateBubble(2);
        }
    }

    private void generateBubble() {
        generateBubble(1);
    }

    private void generateBubble(int num) {
        for (int i = 0; i < num; i++) {

            // Bubbles go straight onto the stage root, where pause, saveState and clicked look for
            // them.
            final Bubble bubble = bubblePools.obtain();
            bubble.set();

            int randomPoint = mNumberGenerator.getDistributedRandomNumber();
            int randomColor = MathUtils.random(0, 6);

            // The point value must be set before generate, which reads the demon flag from it.
            bubble.setPointValue(randomPoint);
            bubble.setColorValue(randomColor);
            // A value of 1000 gets the 42 px bold style; every other value gets the 48 px one.
            bubble.generate(bubbleAtlases[randomColor], gameAtlas, randomPoint == 1000 ? bubbleStyleThousand : bubbleStyle);
            stage.addActor(bubble);
        }
    }

    public void saveState() {
        // Each intact bubble is written as point|color|size|fromAngle|toAngle|x|y and entries are
        // joined by #, e.g. 10|3|120.0|1.2|4.0|-50.0|300.0.
        bubbleValueBuffer = new StringBuffer();
        int size = 0;

        for (int i = 0; i < stage.getRoot().getChildren().size; i++) {
            // Bursting bubbles are skipped, so a bubble tapped just before pause does not come
            // back.
            if (stage.getRoot().getChildren().get(i) != null && stage.getRoot().getChildren().get(i) instanceof Bubble &&
                    ((Bubble) stage.getRoot().getChildren().get(i)).isIntact()) {
                size++;
                bubbleValueBuffer.append(((Bubble) stage.getRoot().getChildren().get(i)).getPointValue());
                bubbleValueBuffer.append("|");
                bubbleValueBuffer.append(((Bubble) stage.getRoot().getChildren().get(i)).getColorValue());
                bubbleValueBuffer.append("|");
                bubbleValueBuffer.append(((Bubble) stage.getRoot().getChildren().get(i)).widthHeight);
                bubbleValueBuffer.append("|");
                bubbleValueBuffer.append(((Bubble) stage.getRoot().getChildren().get(i)).fromAngle);
                bubbleValueBuffer.append("|");
                bubbleValueBuffer.append(((Bubble) stage.getRoot().getChildren().get(i)).toAngle);
                bubbleValueBuffer.append("|");
                bubbleValueBuffer.append(stage.getRoot().getChildren().get(i).getX());
                bubbleValueBuffer.append("|");
                bubbleValueBuffer.append(stage.getRoot().getChildren().get(i).getY());
                // The # test uses the child index, so a trailing # is left when the later children
                // are not bubbles; split later drops that empty tail.
                if (i < stage.getRoot().getChildren().size - 1)
                    bubbleValueBuffer.append("#");
            }
        }

        game.recordPreference.putString("bubble_pref", bubbleValueBuffer.toString()).flush();
        // The count is stored on its own and bounds the loop in loadState.
        game.recordPreference.putInteger("bubble_num", size).flush();
    }

    public void loadState() {
        // The separators are escaped because split takes a regular expression, in which a bare |
        // means alternation.
        String[] array = game.recordPreference.getString("bubble_pref", "").split("\\#");
        int size = game.recordPreference.getInteger("bubble_num", 0);
        if (array.length == 0)
            init();
        else {
            for (int i = 0; i < size; i++) {
                String[] tempValue = array[i].split("\\|");
                if (tempValue.length == 0) {
                    continue;
                }
                final Bubble bubble = bubblePools.obtain();

                // Fields are read by position, in the order saveState wrote them; a malformed
                // number throws NumberFormatException.
                int randomPoint = Integer.parseInt(tempValue[0]);
                bubble.setPointValue(randomPoint);

                int randomColor = Integer.parseInt(tempValue[1]);
                bubble.setColorValue(randomColor);

                // set recomputes the flight path from the saved size and angles, and generate
                // below derives a new speed from that path.
                bubble.set(Float.parseFloat(tempValue[2]), Float.parseFloat(tempValue[3]),Float.parseFloat(tempValue[4]));
                bubble.generate(bubbleAtlases[randomColor], gameAtlas, randomPoint == 1000 ? bubbleStyleThousand : bubbleStyle);
                stage.addActor(bubble);

                // The saved position is applied last, after generate has reset appearedOnScreen,
                // so positionChanged marks a bubble restored on screen as already seen.
                bubble.setPosition(Float.parseFloat(tempValue[5]), Float.parseFloat(tempValue[6]));
            }
        }
    }

    public Bubble clicked(int x, int y) {
        Bubble bubble = null;

        if (!isPaused && !isClickDisabled) {
            // A bubble's children are untouchable, so a tap on its label or demon image resolves
            // to the bubble itself.
            Actor hitActor = stage.getRoot().hit(x, y, true);
            if (hitActor != null && hitActor instanceof Bubble)
                bubble = ((Bubble) hitActor);

            if (bubble != null) {
                // Point value 0 means a demon, matching setPointValue.
                if(bubble.getPointValue() != 0) {
                    addScoreTip(bubble);
                } else {
                    addDemonTip(bubble);
                }

                // Blasting does not remove the bubble now; its own draw removes it after the burst
                // frames.
                bubble.blast();
            }
        }

        return bubble;
    }

    private void addDemonTip(Bubble bubble) {
        // Only one demon tip exists at a time; a demon tapped while one is still on stage gets no
        // tip and no onDemonAppeared call.
        if(mDemonTip == null || !mDemonTip.hasParent()) {
            mDemonTip = new DemonTip(gameAtlas.findRegion("demonPic"));
            mDemonTip.setBounds(bubble.getX() + Constants.demonBorderGap, bubble.getY() + Constants.demonBorderGap, bubble.getWidth() - Constants.demonBorderGap * 2.0f, bubble.getHeight() - Constants.demonBorderGap * 2.0f);
            stage.addActor(mDemonTip);
            // When the Runnable passed here runs, it removes the tip and then reports the demon.
            mDemonTip.getDefaultAction(new Runnable() {
                @Override
                public void run() {
                    if (mDemonTip.hasParent())
                        mDemonTip.remove();

                    if (mScoreUpdateListener != null)
                        mScoreUpdateListener.onDemonAppeared();
                }
            });
        }
    }

    private void addScoreTip(Bubble bubble) {
        final int score = bubble.getPointValue();

        final ScoreTip tip = new ScoreTip(score, tipStyle);
        tip.setPosition(bubble.getX() + bubble.getWidth() / 2.0f, bubble.getY() + bubble.getHeight() / 2.0f);
        stage.addActor(tip);
        // When this Runnable runs, the tip is removed and its captured score is reported.
        tip.getDefaultAction(new Runnable() {
            @Override
            public void run() {
                if (tip.hasParent())
                    tip.remove();

                if (mScoreUpdateListener != null)
                    mScoreUpdateListener.onScoreUpdate(score);
            }
        });
    }

    @Override
    public void dispose() {
        // Clearing drops the free bubbles held in the shared pool before the base class disposes.
        bubblePools.clear();
        super.dispose();
    }

}
