/*
 * Builds a modal share prompt on the dialog's stage each time show() runs: a full-screen dim
 * layer, a bordered panel with a title and a reward message, and two buttons placed below the
 * panel. One shared click listener turns the buttons into codes for mDialogClickListener: 13 for
 * the share button and 5 for the cancel button. The back key also sends 5. The reward figure is
 * read only while show() builds the message, so shareReward has to be set before show() is called.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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

public class FacebookDialog extends DialogBase {

	private Button shareBtn, cancelBtn;
	private TextureAtlas gameAtlas;
	
	/**
	 * Changing this after show() leaves the shown figure as it was until show() runs again.
	 */
	public int shareReward = 0;
	
	public FacebookDialog(BubbleBlastGame game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		
		gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);
		// This fully clear pixmap is the source of all three button drawables, so the text buttons
		// draw no background of their own and the rounded rectangles under them show through.
		Pixmap pixmap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);
		
		RoundedCornerRectangle bgTotalSprite = new RoundedCornerRectangle(0, 0, Constants.screenWidth, Constants.screenHeight, 0, 0, Constants.colorPopupDarkBlackBg, Color.CLEAR);
		stage.addActor(bgTotalSprite);
		
		// The panel is centred horizontally, and the +1.2 btnHeight term lifts it by 0.6 btnHeight
		// to make room for the button row below it. For example, screen height 1280, panel height
		// 600 and btnHeight 100 give y = (1280 - 600 + 120) / 2 = 400 instead of 340.
		RoundedCornerRectangle bgSprite = new RoundedCornerRectangle((Constants.screenWidth - Constants.gameOverPopupWidth) / 2, (Constants.screenHeight - Constants.gameOverPopupHeight + 1.2f * Constants.btnHeight) / 2 , Constants.gameOverPopupWidth, Constants.gameOverPopupHeight, 20f * Constants.widthRatio, 2f, Color.CLEAR, Constants.colorBtnYellowOpaque);
		stage.addActor(bgSprite);
		
		BitmapFont font = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 32);		 
		LabelStyle labelStyle = new LabelStyle(font, Constants.colorGreenOpaque);
		String text = "SHARE ON FACEBOOK!";
		GlyphLayout gLayout = new GlyphLayout();
		// The title is measured so it can be centred: x is the panel's x plus half of the width
		// left over after the text, and y sits 0.4 btnHeight under the panel top.
		gLayout.setText(font, text);
		Label label = new Label(text, labelStyle);
		label.setBounds(bgSprite.getX() + (bgSprite.getWidth() - gLayout.width) / 2, bgSprite.getY() + bgSprite.getHeight() - gLayout.height - Constants.btnHeight * 0.4f, gLayout.width, gLayout.height);
		stage.addActor(label);
		
		//**** Support text ****/
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);		 
		labelStyle = new LabelStyle(font, Color.WHITE);
		// This must be set before the label is built so the [YELLOW] and [WHITE] tags are read as
		// colour changes rather than drawn as text.
		font.getData().markupEnabled = true;
		String sText = "You can earn [YELLOW]" + shareReward + " points\n[WHITE]by [YELLOW]sharing [WHITE]your achievement on\n[YELLOW]Facebook[WHITE].\n" + 
						"Share on your Facebook wall.";
		
		Label msg = new Label(sText, labelStyle);
		msg.setPosition(bgSprite.getX(), bgSprite.getY() + 0.2f * Constants.btnHeight);
		msg.setAlignment(Align.center);
		msg.setWrap(true);		
		msg.pack();		
		msg.setWidth(Constants.gameOverPopupWidth);
		msg.pack();
		msg.setWidth(Constants.gameOverPopupWidth);
		stage.addActor(msg);
		
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
		Drawable reg = new Image(new Texture(pixmap)).getDrawable();
		Drawable regPressed = new Image(new Texture(pixmap)).getDrawable();
		Drawable regDisabled = new Image(new Texture(pixmap)).getDrawable();
		TextButtonStyle btnStyle = new TextButtonStyle(reg, regPressed, regDisabled, font);
		
		//Share 
		RoundedCornerRectangle btnShareBgSprite = new RoundedCornerRectangle(bgSprite.getX(), bgSprite.getY() - Constants.btnHeight - Constants.btnHeight * 0.3f, Constants.gameOverPopupWidth / 2 - 0.15f * Constants.btnWidth, Constants.btnHeight, Constants.btnWidth/4, 1f , Constants.colorBlueWithAlpha, Constants.colorBlueOpaque);
		stage.addActor(btnShareBgSprite);
		
		// The left background's top sits 0.3 btnHeight below the panel. Each button is half the
		// panel width less 0.15 btnWidth, which leaves a gap at the centre between the two.
		shareBtn = new TextButton("SHARE", btnStyle);
		// The transparent button gets the exact bounds of its rounded background and is added
		// after it, so it draws on top and receives the clicks.
		shareBtn.setBounds(btnShareBgSprite.getX(), btnShareBgSprite.getY(), btnShareBgSprite.getWidth(), btnShareBgSprite.getHeight());
		shareBtn.addListener(listener);
		stage.addActor(shareBtn);
		
		//Not Now
		RoundedCornerRectangle btnCancelBgSprite = new RoundedCornerRectangle(bgSprite.getX() + bgSprite.getWidth()/2 + Constants.btnHeight * 0.15f, bgSprite.getY() - Constants.btnHeight - Constants.btnHeight * 0.3f, Constants.gameOverPopupWidth / 2 - 0.15f * Constants.btnWidth, Constants.btnHeight, Constants.btnWidth/4, 1f , Constants.colorBlueWithAlpha, Constants.colorBlueOpaque);
		stage.addActor(btnCancelBgSprite);
		
		cancelBtn = new TextButton("NOT NOW", btnStyle);
		cancelBtn.setBounds(btnCancelBgSprite.getX(), btnCancelBgSprite.getY(), btnCancelBgSprite.getWidth(), btnCancelBgSprite.getHeight());
		cancelBtn.addListener(listener);
		stage.addActor(cancelBtn);
	}	
	
	/**
	 * One listener serves both buttons and tells them apart by the actor it is attached to. Every
	 * click plays sound 0, and no code is sent when no dialog listener is set.
	 */
	EventListener listener = new ClickListener() {		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			game.musicManager.playSound(0);
			
			if(event.getListenerActor() == shareBtn) {
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(13);
				}
			}else if(event.getListenerActor() == cancelBtn) {
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(5);
				}
			}
		}
	};
	
	@Override
	public boolean keyUp(int keycode) {
		// The back key sends the same code as the cancel button and then still passes on to the
		// base class handling.
		if (keycode == Input.Keys.BACK) {if(mDialogClickListener != null) {mDialogClickListener.onDialogClicked(5);}}	
		return super.keyUp(keycode);
	}
}
