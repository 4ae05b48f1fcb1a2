/*
 * Builds an end-of-session popup that shows a score and sends a code to mDialogClickListener for
 * the button clicked: 7 for the leaderboard button and 9 for the next-session button. setScore has
 * to be called before show(), because the score is read once while the labels are built. The
 * labels are stacked top-down, and each label's y is worked out from the one above it, so moving
 * one shifts every label below it. The back key is ignored.
 */
package com.dorneVex.bubbleBlast.dialog;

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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.sprite.LoginBgSprite;

public class GameOverDialog extends DialogBase {

	private Button showLeaderBoardBtn, nextSessionBtn;
	private int score;
	private TextureAtlas gameAtlas;
	
	public GameOverDialog(BubbleBlastGame game) {
		super(game);
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	@Override
	public void show() {
		super.show();
		// The atlas must already be loaded in the asset manager. It supplies the two icon regions
		// for the buttons.
		gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);
		
		RoundedCornerRectangle bgTotalSprite = new RoundedCornerRectangle(0, 0, Constants.screenWidth, Constants.screenHeight, 0, 0, Constants.colorPopupDarkBlackBg, Color.CLEAR);
		stage.addActor(bgTotalSprite);
		
		// The panel is centred horizontally and lifted 0.6 btnHeight above centre to leave room
		// for the button row placed 1.3 btnHeight under it.
		RoundedCornerRectangle bgSprite = new RoundedCornerRectangle((Constants.screenWidth - Constants.gameOverPopupWidth) / 2, (Constants.screenHeight - Constants.gameOverPopupHeight + 1.2f * Constants.btnHeight) / 2 , Constants.gameOverPopupWidth, Constants.gameOverPopupHeight, 20f * Constants.widthRatio, 2f, Color.CLEAR, Constants.colorBtnYellowOpaque);
		stage.addActor(bgSprite);
		
		BitmapFont font = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 42);
		LabelStyle labelStyle = new LabelStyle(font, Constants.colorTextRed);
		String text = "SESSION OVER!";
		GlyphLayout gLayout = new GlyphLayout();
		// One GlyphLayout is reused for all four labels. Each setText replaces the previous
		// measurement, so each label's bounds must be set right after its own setText.
		gLayout.setText(font, text);
		Label label = new Label(text, labelStyle);
		// Centres the text with x = panel x + (panel width - text width) / 2. For example, a panel
		// at 60 with width 600 and text width 200 gives 260.
		label.setBounds(bgSprite.getX() + (bgSprite.getWidth() - gLayout.width) / 2, bgSprite.getY() + bgSprite.getHeight() - gLayout.height - Constants.btnHeight * 0.4f, gLayout.width, gLayout.height);
		stage.addActor(label);
		
		//**** YOU HAVE SCORED ****/
		BitmapFont scoredFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);
		LabelStyle scoredStyle = new LabelStyle(scoredFont, Color.WHITE);	
		text = "YOU HAVE SCORED";
		gLayout.setText(scoredFont, text);
		Label scoredLabel = new Label(text, scoredStyle);
		// y = title y - own height - 0.4 btnHeight, so this line relies on the title's bounds
		// having already been set.
		scoredLabel.setBounds(bgSprite.getX() + (bgSprite.getWidth() - gLayout.width) / 2, label.getY() - gLayout.height - Constants.btnHeight * 0.4f, gLayout.width, gLayout.height);
		stage.addActor(scoredLabel);
		
		//**** SCORE VALUE ****/
		font = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 46);
		labelStyle = new LabelStyle(font, Constants.colorTextYellow);		
		// The int becomes text through string concatenation. The same string is both measured and
		// shown, so a score of any length is centred by its real width.
		gLayout.setText(font, score + "");
		Label scoreLabel = new Label(score + "", labelStyle);
		scoreLabel.setBounds(bgSprite.getX() + (bgSprite.getWidth() - gLayout.width) / 2, scoredLabel.getY() - gLayout.height - Constants.btnHeight * 0.3f, gLayout.width, gLayout.height);
		stage.addActor(scoreLabel);
		
		//**** POINTS ****/
		text = "POINTS";
		// This reuses the 18-size font and white style of the "YOU HAVE SCORED" line and sits 0.3
		// btnHeight under the score.
		gLayout.setText(scoredFont, text);
		Label pointsLabel = new Label(text, scoredStyle);
		pointsLabel.setBounds(bgSprite.getX() + (bgSprite.getWidth() - gLayout.width) / 2, scoreLabel.getY() - gLayout.height - Constants.btnHeight * 0.3f, gLayout.width, gLayout.height);
		stage.addActor(pointsLabel);
		
		// A clear pixmap feeds all three button drawables, so the text buttons draw nothing behind
		// their labels and the sprite backgrounds show through.
		Pixmap pixmap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
		Drawable reg = new Image(new Texture(pixmap)).getDrawable();
		Drawable regPressed = new Image(new Texture(pixmap)).getDrawable();
		Drawable regDisabled = new Image(new Texture(pixmap)).getDrawable();
		TextButtonStyle btnStyle = new TextButtonStyle(reg, regPressed, regDisabled, font);
		
		//LeaderBoard 
		LoginBgSprite btnLeaderBoardBgSprite = new LoginBgSprite();
		btnLeaderBoardBgSprite.setBounds(bgSprite.getX(), bgSprite.getY() - Constants.btnHeight - Constants.btnHeight * 0.3f, Constants.gameOverPopupWidth / 2 - 0.15f * Constants.btnWidth, Constants.btnHeight);
		btnLeaderBoardBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_icn")), Constants.colorBlueWithAlpha, Constants.colorBlueOpaque);
		stage.addActor(btnLeaderBoardBgSprite);
		
		showLeaderBoardBtn = new TextButton("LEADERBOARD", btnStyle);
		// The button starts btnWidth to the right of its background and is btnWidth narrower. It
		// therefore leaves the left part of the background, where the sprite holds the icon,
		// uncovered.
		showLeaderBoardBtn.setBounds(btnLeaderBoardBgSprite.getX() + Constants.btnWidth, btnLeaderBoardBgSprite.getY(), btnLeaderBoardBgSprite.getWidth() - Constants.btnWidth, btnLeaderBoardBgSprite.getHeight());
		showLeaderBoardBtn.addListener(listener);
		stage.addActor(showLeaderBoardBtn);
		
		//Next Session
		LoginBgSprite nextSessionBgSprite = new LoginBgSprite();
		// The right background starts 0.15 btnHeight past the panel's centre, on the same row as
		// the leaderboard background.
		nextSessionBgSprite.setBounds(bgSprite.getX() + bgSprite.getWidth()/2 + Constants.btnHeight * 0.15f, bgSprite.getY() - Constants.btnHeight - Constants.btnHeight * 0.3f, Constants.gameOverPopupWidth / 2 - 0.15f * Constants.btnWidth, Constants.btnHeight);
		stage.addActor(nextSessionBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("nextSession_icn")), Constants.colorBlueWithAlpha, Constants.colorBlueOpaque));
		
		nextSessionBtn = new TextButton("NEXT SESSION", btnStyle);
		nextSessionBtn.setBounds(nextSessionBgSprite.getX() + Constants.btnWidth, nextSessionBgSprite.getY(), nextSessionBgSprite.getWidth() - Constants.btnWidth, nextSessionBgSprite.getHeight());
		nextSessionBtn.addListener(listener);
		stage.addActor(nextSessionBtn);
	}	
	
	/**
	 * One listener serves both buttons and tells them apart by the actor it is attached to. Any
	 * click plays sound 0, and no code is sent when no dialog listener is set.
	 */
	EventListener listener = new ClickListener() {		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			game.musicManager.playSound(0);
			
			if(event.getListenerActor() == showLeaderBoardBtn) {
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(7);
				}
			}else if(event.getListenerActor() == nextSessionBtn) {
				if(mDialogClickListener != null) {
					mDialogClickListener.onDialogClicked(9);
				}
			}
		}
	};
	
	/**
	 * Returns false without calling super, so the back key neither closes the popup nor reaches
	 * the base class handling.
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
}
