/*
 * Shows a full-screen terms page. draw() paints a stretched background image beneath the stage,
 * and show() adds a title, a bordered frame, the markup text from texts/newtnc.txt in a scroll
 * pane, and an "I AGREE" button at the bottom. Clicking the button plays sound 0 and reports 6 to
 * mDialogClickListener when one is set.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class TermsAndConditions extends DialogBase {

	/**
	 * Stays null until show() loads it, which is why draw() checks it before use.
	 */
	private Sprite bgSprite;
	private Button agreeBtn;
	
	public TermsAndConditions(BubbleBlastGame game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		bgSprite = new Sprite(game.assetManager.get("img/bg/info_screen_bg.png", Texture.class));
		
		Pixmap pixmap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);
		
		// The button background is centred horizontally and raised half a btnHeight from the
		// bottom; agreeBtn uses the same bounds so the two line up.
		RoundedCornerRectangle btnAgreeBg = new RoundedCornerRectangle((Constants.screenWidth - Constants.loginTextWidth)/2, 
				0.5f * Constants.btnHeight, 
				Constants.loginTextWidth, 
				Constants.btnHeight, 
				Constants.loginTextHeight / 4, 
				1, 
				Constants.colorBtnYellowWithAlpha, 
				Constants.colorBtnYellowOpaque);
		stage.addActor(btnAgreeBg);
		
		BitmapFont font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 22, Constants.colorBtnYellowOpaque);
		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(new Image(new Texture(pixmap)).getDrawable(), //up
																	new Image(new Texture(pixmap)).getDrawable(), //down
																	new Image(new Texture(pixmap)).getDrawable(), //checked
																	font);
		agreeBtn = new TextButton("I AGREE", textButtonStyle);
		agreeBtn.setBounds((Constants.screenWidth - Constants.loginTextWidth)/2, 
				0.5f * Constants.btnHeight, 
				Constants.loginTextWidth, 
				Constants.btnHeight);
		agreeBtn.addListener(listener);
		stage.addActor(agreeBtn);
		
		font = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 42);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Constants.colorGreenOpaque);
		Label label = new Label("TERMS AND CONDITIONS", labelStyle);
		// The title sits 1.5 × btnHeight below the top, leaving it above the frame, which ends 2 ×
		// btnHeight from the top.
		label.setBounds(0.5f * Constants.btnWidth, 
				Constants.screenHeight - 1.5f *  Constants.btnHeight, 
				Constants.screenWidth / 2, 
				Constants.btnHeight);
		stage.addActor(label);
		
		// The frame starts 2 × btnHeight up and is screenHeight − 4 × btnHeight tall, leaving a
		// strip of 2 × btnHeight at the bottom for the button and at the top for the title.
		RoundedCornerRectangle tncBg = new RoundedCornerRectangle(0.5f * Constants.btnWidth, 
				2 * Constants.btnHeight, 
				Constants.screenWidth - Constants.btnWidth, 
				Constants.screenHeight - 4 * Constants.btnHeight, 
				Constants.loginTextHeight / 4,
				2, 
				Color.CLEAR, 
				Constants.colorBtnYellowOpaque);
		stage.addActor(tncBg);
		
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
		labelStyle = new Label.LabelStyle(font, Color.WHITE);
		font.getData().markupEnabled = true;
		String infoString = Gdx.files.internal("texts/newtnc.txt").readString();
		label = new Label(infoString, labelStyle);
		label.setAlignment(Align.left);
		label.setWrap(true);
		label.pack();
		// Width is set after pack() so the text wraps within the scroll pane's width rather than
		// at its unwrapped length.
		label.setWidth(Constants.screenWidth - 2 * Constants.btnWidth);
		ScrollPane scrollPane = new ScrollPane(label);
		// The pane is inset inside the frame by half a btnWidth on each side and half a btnHeight
		// at the top and bottom.
		scrollPane.setBounds(Constants.btnWidth, 
				2.5f * Constants.btnHeight, 
				Constants.screenWidth - 2 * Constants.btnWidth, 
				Constants.screenHeight - 5 * Constants.btnHeight);
		// Lays out the pane now so its scroll range fits the label before the first draw.
		scrollPane.layout();
		scrollPane.setTouchable(Touchable.enabled);
		stage.addActor(scrollPane);
	}
	
	EventListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			game.musicManager.playSound(0);
			if(event.getListenerActor() == agreeBtn) {
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(6);
				}
			}
		}
	};
	
	@Override
	public void draw(Batch batch) {
		if(isShowing) {
			batch.begin();
			if(bgSprite != null) batch.draw(bgSprite, 0, 0, Constants.screenWidth, Constants.screenHeight);
			batch.end();
			super.draw(batch);
		}
	}
}
