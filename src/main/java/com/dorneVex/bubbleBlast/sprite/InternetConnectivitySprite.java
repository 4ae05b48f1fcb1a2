/*
 * Shows a dismissable banner on its own stage, with a centered header text and a close button, and
 * slides it in from above and back out. construct adds the background, label and button to the
 * stage, and it must run before setHeader, which reads headerFont and headerLabel. With auto-hide
 * on, setHeader starts a java.util.Timer countdown whose task posts the hide to the render thread.
 * show and hide do nothing while isAnimating is set, and only the run action at the end of each
 * animation clears it, so calls made mid-animation are dropped rather than queued.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

import java.util.Timer;
import java.util.TimerTask;

public class InternetConnectivitySprite extends ClickableStageExtent {
	private Label headerLabel;
	private Button closeBtn;
	private BitmapFont headerFont;
	private TextureAtlas gameAtlas;
	/**
	 * Null until the first auto-hide setHeader; each such call cancels the previous Timer and
	 * stores a new one.
	 */
	private Timer clock;
	/**
	 * The countdown task now scheduled; the close button cancels it so a later tick cannot hide
	 * the banner again.
	 */
	private ConnectionDisappearTask timerTask;
	private Interpolation mInterpolation = Interpolation.linear;
	/**
	 * Set at the start of either animation and cleared only by that animation's final run action.
	 */
	private boolean isAnimating = false;
	/**
	 * Decremented by the timer task and reset to 5 by each auto-hide setHeader.
	 */
	private int secondsRemaining = 5;
	protected ConnectivitySpriteCloseListener mConnectivitySpriteCloseListener = null;
	
	/**
	 * Plays sound 0 on every click. The banner hides only when it is idle and visible, but the
	 * close listener is notified even when that hide was skipped.
	 */
	private EventListener clickListener = new ClickListener() {

		public void clicked(InputEvent event, float x, float y) {
			game.musicManager.playSound(0);

			if (event.getListenerActor() == closeBtn) {
				if (!isAnimating && isVisible()) {
					// Null when setHeader was never called with auto-hide on.
					if (timerTask != null) {
						timerTask.cancel();
					}
					hide();
				}
				if (mConnectivitySpriteCloseListener != null) {
					mConnectivitySpriteCloseListener.onConnectivitySpriteClose();
				}
			}

		}
	};
	
	public InternetConnectivitySprite(BubbleBlastGame game) {
		super(game);
	}

	public void setConnectivitySpriteCloseListener(
			ConnectivitySpriteCloseListener connectivitySpriteCloseListener) {
		mConnectivitySpriteCloseListener = connectivitySpriteCloseListener;
	}

	@Override
	public void construct() {
		// The atlas must already be loaded in the asset manager, or get fails.
		gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);
		RoundedCornerRectangle bg = new RoundedCornerRectangle(getX(), getY(),	getWidth(), getHeight(), Constants.settingsDropCornerRadius, 2f,
				Constants.colorDropDownBlack, Constants.colorBtnYellowOpaque);
		stage.addActor(bg);
		
		headerFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
		Label.LabelStyle headerStyle = new Label.LabelStyle(headerFont,	Color.WHITE);
		// Markup is turned on before the text is measured, so the layout width matches how the
		// label will render color tags.
		headerFont.getData().markupEnabled = true;
		String messageText = "NETWORK ERROR!";
		GlyphLayout glyphLayout = new GlyphLayout();
		glyphLayout.setText(headerFont, messageText);
		headerLabel = new Label(messageText, headerStyle);
		// Centers the text both ways; for example, a 300-wide banner and a 120-wide text give an x
		// offset of (300 - 120) / 2 = 90.
		headerLabel.setBounds(getX() + (getWidth() - glyphLayout.width)	/ 2f, getY()	+ (getHeight() - glyphLayout.height) / 2f, glyphLayout.width, glyphLayout.height);
		this.stage.addActor(headerLabel);
		
		closeBtn = new Button(new TextureRegionDrawable(gameAtlas.findRegion("crossBtn")), 
				new TextureRegionDrawable(gameAtlas.findRegion("crossBtn")), 
				new TextureRegionDrawable(gameAtlas.findRegion("crossBtn")));
		// Puts the button flush with the right edge, one btnWidth in from it, and centers it
		// vertically.
		closeBtn.setBounds(getX() + getWidth() - 1.0f
				* Constants.btnWidth, getY() + (getHeight() - Constants.btnHeight) / 2f, Constants.btnWidth, Constants.btnHeight);
		this.stage.addActor(closeBtn);
		
		closeBtn.addListener(clickListener);
		
	}
	public void setHeader(String headerStr) {
		this.setHeader(headerStr, false);
	}
	
	/**
	 * Re-centers the label for the new text. With isAutoHide true, a fresh Timer replaces the one
	 * of an earlier call; the banner hides after five one-second ticks, about five seconds.
	 */
	public void setHeader(String headerStr, boolean isAutoHide){
		// The new text is measured before the bounds are set, so the label stays centered for any
		// length of text.
		GlyphLayout glyphLayout = new GlyphLayout();
		glyphLayout.setText(headerFont, headerStr);
		headerLabel.setBounds(getX() + (getWidth() - glyphLayout.width)	/ 2f, getY()	+ (getHeight() - glyphLayout.height) / 2f, glyphLayout.width, glyphLayout.height);
		headerLabel.setText(headerStr);
		if (isAutoHide) {
			this.secondsRemaining = 5; // seconds until auto-hide
			// Cancelling the old Timer stops a second countdown from running alongside the new
			// one.
			if (clock != null) clock.cancel();
			clock = new Timer();
			timerTask = new ConnectionDisappearTask();
			clock.scheduleAtFixedRate(timerTask, 1000L, 1000L); // tick once per second
		}
		
	}
	
	public void setMessage(String messageStr){
		
		
	}
	
	public boolean getIsAnimating(){
		return isAnimating;
	}
	
	/**
	 * The parent's show runs before the slide-in starts; a call made during any animation is
	 * ignored.
	 */
	public void show() {
		if (!isAnimating) {
			super.show();
			appearAnimation();
			
		}
	}

	/**
	 * A hide requested while the banner is still appearing is dropped, not deferred.
	 */
	public void hide() {
		if (!isAnimating) {
			disappearAnimation();
		}
	}
	
	/**
	 * Raises the root by one banner height and then moves it back down while fading in. The
	 * duration is 20 times the last frame's delta, so at 60 fps that is about 20/60 ≈ 0.33 s.
	 */
	private void appearAnimation() {
		isAnimating = true;
		float movementAmount = this.getHeight();
		this.stage.getRoot().moveBy(0f, movementAmount);
		Action moveAction = Actions.moveBy(0f, -movementAmount,
				Gdx.graphics.getDeltaTime() * 20f, mInterpolation);
		Action fadeAction = Actions.fadeIn(Gdx.graphics.getDeltaTime()
				* 20f, mInterpolation);
		this.stage.getRoot().addAction(
				Actions.sequence(Actions.parallel(moveAction, fadeAction),
						Actions.run(new Runnable() {
							public void run() {
								isAnimating = false;
							}
						})));
	}

	/**
	 * Moves the root up by one height while fading out; the final run action then undoes that
	 * offset, hides the banner and stops its input.
	 */
	private void disappearAnimation() {
		isAnimating = true;
		final float movementAmount = this.getHeight();
		Action moveAction = Actions.moveBy(0f, movementAmount,
				Gdx.graphics.getDeltaTime() * 20f, mInterpolation);
		Action fadeAction = Actions.fadeOut(Gdx.graphics.getDeltaTime()
				* 20f, mInterpolation);
		this.stage.addAction(Actions.sequence(Actions.parallel(moveAction,
				fadeAction), Actions.run(new Runnable() {
			public void run() {
				// Putting the root back matters: without it, the next appearAnimation would start
				// two heights up instead of one.
				stage.getRoot().moveBy(0f, -movementAmount);
				setVisible(false);
				// Removing the stage from the screen's multiplexer stops the hidden banner from
				// taking touches.
				game.getCurrentScreen().getInputMultiplexer().removeProcessor(stage);
				isAnimating = false;
			}
		})));
	}
	/**
	 * Counts on the java.util.Timer thread; the hide itself is posted to the render thread, which
	 * owns the stage and the flags.
	 */
	class ConnectionDisappearTask extends TimerTask {
	    public void run() {
	        // The guard keeps the count from going below zero on ticks after it reaches zero.
	        if (secondsRemaining > 0) {
	        	secondsRemaining--;
	        }
	        // From zero on, each tick posts another runnable until one finds the banner idle and
	        // visible and cancels the task.
	        if (secondsRemaining <= 0) {
	        	Gdx.app.postRunnable(new Runnable() {
	        		public void run() {
	        			// If the banner is still animating, this runnable does nothing and the
	        			// next tick tries again one second later.
	        			if (!isAnimating && isVisible()) {
	        				ConnectionDisappearTask.this.cancel();
	        				hide();
	        			}
	        		}
	        	});
	        }
	    }
	}
	
	/**
	 * Called after each close-button click, whether or not the banner actually hid.
	 */
	public interface ConnectivitySpriteCloseListener {
		public void onConnectivitySpriteClose();
	}

}
