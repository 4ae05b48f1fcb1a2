/*
 * Shows an alert that cannot be dismissed, with a logout button and a five-second countdown. Code
 * 12 goes to mDialogClickListener either when the button is clicked or when the countdown reaches
 * zero. show() resets the count, builds the UI, and starts a java.util.Timer only when none exists
 * yet. The timer task ticks once a second on the timer thread and posts the label updates and the
 * final callback to the render thread through Gdx.app.postRunnable. Clicking the button cancels
 * the timer before sending the code.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

import java.util.Timer;
import java.util.TimerTask;

public class ForceLogoutDialog extends DialogBase {

	private Timer clock;
	/**
	 * This is shared between the render thread, which resets it in show(), and the timer thread,
	 * which decrements it on each tick.
	 */
	private int secondsRemaining = 5;
	private Label bodyLabel;
	
	protected TextButton okBtn;
	
	public ForceLogoutDialog(BubbleBlastGame game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		// The panel is 1.2 loginTextWidth wide and 5 loginTextHeight tall, centred on screen. For
		// example, loginTextHeight 80 on a 1280-high screen gives y = (1280 - 400) / 2 = 440.
		RoundedCornerRectangle bgSprite = new RoundedCornerRectangle((Constants.screenWidth - 1.2f * Constants.loginTextWidth) / 2, (Constants.screenHeight - 5 * Constants.loginTextHeight) / 2, 1.2f * Constants.loginTextWidth, 5 * Constants.loginTextHeight, Constants.loginTextHeight/4, 1f , Constants.colorPopupDarkBlackBg, Constants.colorBtnYellowOpaque);
		stage.addActor(bgSprite);
		
		//ALERT
		BitmapFont font = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 32);
		LabelStyle labelStyle = new LabelStyle(font, Constants.colorBtnYellowOpaque);
		Label msg = new Label("ALERT!", labelStyle);
		msg.setPosition(bgSprite.getX(), bgSprite.getY() + bgSprite.getHeight() - (Constants.btnWidth * 1.6f));
		msg.setAlignment(Align.center);
		msg.setWidth(bgSprite.getWidth());
		stage.addActor(msg);
		
		//OK Button
		RoundedCornerRectangle btnOkBg = new RoundedCornerRectangle(bgSprite.getX() + (bgSprite.getWidth() - Constants.quitBtnWidth) / 2, bgSprite.getY() + Constants.btnHeight * 0.5f, Constants.quitBtnWidth, Constants.btnHeight, Constants.loginTextHeight/4, 1f , Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque);
		stage.addActor(btnOkBg);
		
		Pixmap pixmap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 22, Constants.colorTextRed);
		Drawable reg = new Image(new Texture(pixmap)).getDrawable();
		Drawable regPressed = new Image(new Texture(pixmap)).getDrawable();
		Drawable regDisabled = new Image(new Texture(pixmap)).getDrawable();
		TextButtonStyle btnStyle = new TextButtonStyle(reg, regPressed, regDisabled, font);
		
		// The transparent button sits exactly over btnOkBg, so the rounded background shows and
		// the button takes the clicks.
		okBtn = new TextButton("LOGOUT", btnStyle);
		okBtn.setBounds(btnOkBg.getX(), btnOkBg.getY(), Constants.quitBtnWidth, Constants.btnHeight);
		stage.addActor(okBtn);
		okBtn.addListener(listener);
		
		//**** Support text ****/
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
		labelStyle = new LabelStyle(font, Color.WHITE);		
		// This is needed before the label is built so the colour tags are applied rather than
		// printed.
		font.getData().markupEnabled = true;
		secondsRemaining = 5;
		bodyLabel = new Label("You have logged in from another device. Logging out in: [YELLOW]" + secondsRemaining + " [WHITE]Seconds.", labelStyle);
		bodyLabel.setAlignment(Align.center);
		bodyLabel.setWrap(true);
		bodyLabel.pack();
		bodyLabel.setPosition(bgSprite.getX(), btnOkBg.getY() + btnOkBg.getHeight() + Constants.btnWidth * 1.0f);
		bodyLabel.setWidth(bgSprite.getWidth());
		stage.addActor(bodyLabel);
		
		// The first tick fires one second after scheduling and then every second after that. The
		// null check means at most one timer is ever created per dialog object.
		if(clock == null) {
			clock = new Timer();
			clock.scheduleAtFixedRate(timerTask, 1000, 1000);
		}
	}

	/**
	 * Returns false without calling super, so the back key neither closes this dialog nor reaches
	 * the base class key handling.
	 */
	@Override
	public boolean keyUp(int keycode) { 
		return false;
	}
	
	EventListener listener = new ClickListener() {		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			game.musicManager.playSound(0);
			if(event.getListenerActor() == okBtn) {
				if(clock != null) clock.cancel();			
				
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(12);
				}
			}
		}
	};
	
	TimerTask timerTask = new TimerTask() {
        // Counts on the java.util.Timer thread; the label is changed and the listener called on
        // the render thread.
        public void run() {        	
        	if(secondsRemaining > 0) {
        		secondsRemaining--;
        		// The count is copied to a final local so the posted runnable shows this tick's
        		// value even if the timer thread decrements again before the render thread runs
        		// it.
        		final int seconds = secondsRemaining;
        		Gdx.app.postRunnable(new Runnable() {
        			public void run() {
        				// The singular "Second" is used once the count is 1 or less.
        				if(seconds > 1) 	bodyLabel.setText("You have logged in from another device. Logging out in: [YELLOW]" + seconds + " [WHITE]Seconds.");
        				else 				bodyLabel.setText("You have logged in from another device. Logging out in: [YELLOW]" + seconds + " [WHITE]Second.");
        			}
        		});
        	}
        	
        	// Five ticks take the count from 5 to 0, so this fires about five seconds after
        	// show(). Cancelling stops any further ticks, and the code is sent on the render
        	// thread.
        	if(secondsRemaining <= 0) {
        		clock.cancel();    
        		Gdx.app.postRunnable(new Runnable() {
        			public void run() {
        				if(mDialogClickListener != null) {
        					mDialogClickListener.onDialogClicked(12);
        				}
        			}
        		});
        	}
        	
        }        
    };
}
