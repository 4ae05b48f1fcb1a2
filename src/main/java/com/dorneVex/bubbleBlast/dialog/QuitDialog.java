/*
 * Builds a modal quit-confirmation screen on the inherited stage each time show() runs. It layers
 * a dimmed full-screen backdrop, a bordered panel, a title, a wrapped question, and two text
 * buttons placed over rounded-rectangle backgrounds. Sizes and positions all derive from
 * Constants, which keeps the panel centred for any screen size. One shared click listener plays
 * sound 0 and, when mDialogClickListener is set, reports 0 for "NOT SURE" and 1 for "QUIT".
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class QuitDialog extends DialogBase {

	/**
	 * Both buttons are kept as fields so the shared listener can tell them apart by identity; they
	 * stay null until show() has run.
	 */
	private Button continueBtn;
	private Button quitBtn;
		
	public QuitDialog(BubbleBlastGame game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		
		// Fully transparent pixmap used for every button state, so the buttons draw only their
		// text and the rounded rectangles underneath give them their look.
		Pixmap pixmap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);
		
		// Corner radius 0 and border 0 give a plain dark overlay over the whole screen; it is
		// added first so every later actor draws on top of it.
		RoundedCornerRectangle bgTotalSprite = new RoundedCornerRectangle(0, 
				0, 
				Constants.screenWidth, 
				Constants.screenHeight, 
				0, 
				0, 
				Constants.colorPopupDarkBlackBg, 
				Color.CLEAR);
		stage.addActor(bgTotalSprite);
		
		// Panel is 1.2 × loginTextWidth wide and 5 × loginTextHeight tall, centred on screen; e.g.
		// screenWidth 1280 and loginTextWidth 500 give width 600 and x = (1280 − 600) / 2 = 340.
		RoundedCornerRectangle bgSprite = new RoundedCornerRectangle((Constants.screenWidth - 1.2f * Constants.loginTextWidth)/2, 
				(Constants.screenHeight - 5 * Constants.loginTextHeight)/2,
				1.2f * Constants.loginTextWidth, 
				5 * Constants.loginTextHeight, 
				Constants.loginTextHeight/4, 
				1, 
				Color.CLEAR, 
				Constants.colorBtnYellowOpaque);
		stage.addActor(bgSprite);
		
		BitmapFont font = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 32);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Constants.colorBtnYellowOpaque);
		Label topLabel = new Label("QUIT GAME!", labelStyle);
		// The title sits 2 × btnWidth below the panel top and spans the full panel width, which
		// lets Align.center centre the text over the panel.
		topLabel.setPosition(bgSprite.getX(), 
				bgSprite.getY() + bgSprite.getHeight() - 2 * Constants.btnWidth);
		topLabel.setAlignment(Align.center);
		topLabel.setWidth(bgSprite.getWidth());
		stage.addActor(topLabel);
		
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
		labelStyle = new Label.LabelStyle(font, Color.WHITE);
		Label confirmationLabel = new Label("Are you sure you want to quit this game?", labelStyle);
		confirmationLabel.setAlignment(Align.center);
		confirmationLabel.setWrap(true);
		// pack() sizes the label from its text first; the position and the final width, the panel
		// width less a btnWidth margin on each side, are applied afterwards.
		confirmationLabel.pack();
		confirmationLabel.setPosition(bgSprite.getX() + Constants.btnWidth,
				topLabel.getY() - 0.8f * Constants.btnWidth);
		confirmationLabel.setWidth(bgSprite.getWidth() - 2 * Constants.btnWidth);
		stage.addActor(confirmationLabel);
		
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
		// Three separate textures are made from the same clear pixmap, one for each of the up,
		// down and checked states.
		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(new Image(new Texture(pixmap)).getDrawable(), //up
				new Image(new Texture(pixmap)).getDrawable(), //down
				new Image(new Texture(pixmap)).getDrawable(), //checked
				font);
		
		// The "NOT SURE" background is inset btnWidth from the panel's left edge and sits half a
		// btnHeight above the panel's bottom.
		RoundedCornerRectangle btnContinueBg = new RoundedCornerRectangle(bgSprite.getX() + Constants.btnWidth, 
				bgSprite.getY() + 0.5f * Constants.btnHeight, 
				Constants.quitBtnWidth, 
				Constants.quitBtnHeight, 
				Constants.loginTextHeight / 4, 
				1, 
				Constants.colorBlueWithAlpha, 
				Constants.colorBlueOpaque);
		stage.addActor(btnContinueBg);
		
		continueBtn = new TextButton("NOT SURE", textButtonStyle);
		// The button takes exactly the background's bounds, so a click anywhere on the visible
		// shape reaches the button.
		continueBtn.setBounds(btnContinueBg.getX(), 
				btnContinueBg.getY(), 
				Constants.quitBtnWidth, 
				Constants.quitBtnHeight);
		continueBtn.addListener(listener);
		stage.addActor(continueBtn);
		
		// Mirrors the left button: x = panel right edge − quitBtnWidth − btnWidth, at the same
		// height.
		RoundedCornerRectangle btnQuitBg = new RoundedCornerRectangle(bgSprite.getX() + bgSprite.getWidth() - Constants.quitBtnWidth - Constants.btnWidth, 
				bgSprite.getY() + 0.5f * Constants.btnHeight, 
				Constants.quitBtnWidth, 
				Constants.quitBtnHeight, 
				Constants.loginTextHeight / 4, 
				1, 
				Constants.colorBlueWithAlpha, 
				Constants.colorBlueOpaque);
		stage.addActor(btnQuitBg);
		
		quitBtn = new TextButton("QUIT", textButtonStyle);
		quitBtn.setBounds(btnQuitBg.getX(), 
				btnQuitBg.getY(), 
				Constants.quitBtnWidth, 
				Constants.quitBtnHeight);
		quitBtn.addListener(listener);
		stage.addActor(quitBtn);
	}
	
	/**
	 * Created as a field initializer, so it exists before show() attaches it to both buttons.
	 */
	EventListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			// The click sound plays for every click routed here, even when no dialog listener is
			// set.
			game.musicManager.playSound(0);
			if(event.getListenerActor() == continueBtn) {
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(0);
				}
			} else if(event.getListenerActor() == quitBtn) {
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(1);
				}
			}
		}
	};
}
