/*
 * Shows a pause menu over the game: a centred dark panel with three stacked buttons and a line
 * giving the best score. showWithScore builds all the widgets on the stage each time it is called,
 * and a single shared click listener turns a button press into a numeric code for
 * mDialogClickListener. The Android back key sends the same code as the continue button.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class GamePauseDialog extends DialogBase
{
	/**
	 * The three button fields are reassigned on every showWithScore call, and the listener matches
	 * clicks against them by identity, so it always compares against the latest set.
	 */
	private Button menuBtn;
	private Button continueBtn;
	private Button restartBtn;

	protected Label highestScoreLabel;

	public GamePauseDialog( BubbleBlastGame g )
	{
		super( g );
	}

	/**
	 * Use this instead of a plain show() to get the widgets: it calls super.show() first and then
	 * adds every actor itself.
	 */
	public void showWithScore(int highestScore)
	{
		super.show();

		Pixmap clearColorMap = getPixmapRectangle( Constants.loginTextWidth, Constants.btnHeight, Color.CLEAR );

		// The panel is one btnWidth wider than the buttons on each side, e.g. loginTextWidth 300
		// and btnWidth 60 give a 420-wide panel with 60 of margin either side.
		float bgWidth = Constants.loginTextWidth + 2 * Constants.btnWidth;

		// Centred on screen both ways, 6.5 button heights tall, with corner radius a quarter of
		// the button height.
		RoundedCornerRectangle bgSprite = new RoundedCornerRectangle( (Constants.screenWidth - bgWidth) / 2, (Constants.screenHeight - 6.5f * Constants.btnHeight) / 2, bgWidth, 6.5f * Constants.btnHeight, Constants.btnHeight / 4, 1, 
				Constants.colorPopupDarkBlackBg, Constants.colorBtnYellowOpaque );
		stage.addActor( bgSprite );

		BitmapFont pauseBtnFont = game.fontManager.getFont( FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque );
		// All three button states use fully transparent drawables, so the rounded rectangle added
		// just before each button is what is seen, and the button only supplies the text and the
		// touch area; one style is shared by all three buttons.
		TextButton.TextButtonStyle pauseBtnStyle = new TextButton.TextButtonStyle( new Image( new Texture( clearColorMap ) ).getDrawable(), new Image(new Texture( clearColorMap )).getDrawable(),
				new Image( new Texture( clearColorMap ) ).getDrawable(), pauseBtnFont );

		// The stage's y axis points up, so this first button (menu) is the lowest, placed 0.8
		// btnWidth above the panel's bottom edge.
		RoundedCornerRectangle btnMenuBg = new RoundedCornerRectangle( (Constants.screenWidth - Constants.loginTextWidth) / 2, bgSprite.getY() + 0.8f * Constants.btnWidth, Constants.loginTextWidth, Constants.btnHeight, Constants.btnHeight / 4, 1, 
				Constants.colorBlueWithAlpha, Constants.colorBlueOpaque );
		stage.addActor( btnMenuBg );

		menuBtn = new TextButton("BACK TO MENU", pauseBtnStyle);
		menuBtn.setBounds( btnMenuBg.getX(), btnMenuBg.getY(), Constants.loginTextWidth, Constants.btnHeight );
		menuBtn.addListener(listener);
		stage.addActor(menuBtn);

		// Each further button sits 1.4 btnWidth above the previous one, which stacks restart over
		// menu and continue over restart.
		RoundedCornerRectangle btnRestartBg = new RoundedCornerRectangle( btnMenuBg.getX(), btnMenuBg.getY() + 1.4f * Constants.btnWidth, Constants.loginTextWidth, Constants.btnHeight, Constants.btnHeight / 4, 1, 
				Constants.colorBlueWithAlpha, Constants.colorBlueOpaque );
		stage.addActor( btnRestartBg );

		restartBtn = new TextButton("RESTART", pauseBtnStyle);
		restartBtn.setBounds( btnRestartBg.getX(), btnRestartBg.getY(), Constants.loginTextWidth, Constants.btnHeight );
		restartBtn.addListener(listener);
		stage.addActor(restartBtn);

		RoundedCornerRectangle btnContinueBg = new RoundedCornerRectangle( btnRestartBg.getX(), btnRestartBg.getY() + 1.4f * Constants.btnWidth, Constants.loginTextWidth, Constants.btnHeight, Constants.btnHeight / 4, 1, 
				Constants.colorBlueWithAlpha, Constants.colorBlueOpaque );
		stage.addActor( btnContinueBg );

		continueBtn = new TextButton("CONTINUE", pauseBtnStyle);
		continueBtn.setBounds( btnContinueBg.getX(), btnContinueBg.getY(), Constants.loginTextWidth, Constants.btnHeight );
		continueBtn.addListener(listener);
		stage.addActor(continueBtn);
		
		BitmapFont highScoreFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 28);
		Label.LabelStyle highScoreStyle = new Label.LabelStyle( highScoreFont, Constants.colorBtnYellowOpaque );
		
		String scoreString = "HIGHEST SCORE : " + highestScore;
		// The text is measured with a GlyphLayout so the label can be centred exactly: x =
		// (screenWidth - text width) / 2.
		GlyphLayout glyphLayout = new GlyphLayout();
		glyphLayout.setText( highScoreFont, scoreString );
		
		highestScoreLabel = new Label( scoreString, highScoreStyle );
		// Placed 0.6 btnWidth above the top edge of the continue button, making it the topmost
		// item in the panel.
		highestScoreLabel.setBounds((Constants.screenWidth - glyphLayout.width) / 2, btnContinueBg.getY() + btnContinueBg.getHeight() + 0.6f * Constants.btnWidth, glyphLayout.width, glyphLayout.height);
		
		stage.addActor( highestScoreLabel );
	}

	@Override
	public boolean keyUp(int keycode)
	{
		// Only the back key is intercepted; it reports 2, as the continue button does, and every
		// key still goes on to the base class.
		if(keycode == Input.Keys.BACK && mDialogClickListener != null)
		{
			mDialogClickListener.onDialogClicked(2);
		}
		return super.keyUp(keycode);
	}

	/**
	 * Plays sound 0 on any click, then picks the code from which button owns the listener:
	 * continue 2, restart 3, menu 4. Nothing is reported when no dialog listener is set.
	 */
	EventListener listener = new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			game.musicManager.playSound( 0 );
			if (event.getListenerActor() == continueBtn)
			{
				if( mDialogClickListener != null )
				{
					mDialogClickListener.onDialogClicked(2);
				}
			}
			else if (event.getListenerActor() == restartBtn)
			{
				if( mDialogClickListener != null )
				{
					mDialogClickListener.onDialogClicked(3);
				}
			}
			else if (event.getListenerActor() == menuBtn)
			{
				if( mDialogClickListener != null )
				{
					mDialogClickListener.onDialogClicked(4);
				}
			}
		}

	};
}
