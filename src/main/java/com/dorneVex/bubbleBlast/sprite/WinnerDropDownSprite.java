/*
 * Shows a drop-down menu on its own stage with four rows of equal height. From top to bottom they
 * are labelled WINNER_LIST_ITEMS[0] to [3], with 2-pixel lines between them. construct draws the
 * background and then adds each button and divider in order. All four buttons share one style with
 * transparent drawables, so only the text is visible. One shared click listener maps the clicked
 * button to an index from 0 to 3 and passes it to the registered WinnerDropDownClickListener.
 */
package com.dorneVex.bubbleBlast.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.Line;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.screens.WinnersScreen;

public class WinnerDropDownSprite extends ClickableStageExtent {

	private TextButton todaysBtn;
	private TextButton dailyBtn;
	private TextButton weeklyBtn;
	private TextButton monthlyBtn;

	/**
	 * Stays null until it is set; clicks made before then only play the sound.
	 */
	WinnerDropDownClickListener mWinnerDropDownClickListener = null;

	public void setWinnerDropDownClickListener(
			WinnerDropDownClickListener winnerDropDownClickListener) {
		mWinnerDropDownClickListener = winnerDropDownClickListener;
	}

	private EventListener listener = new ClickListener() {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			game.musicManager.playSound(0);
			// Each index matches the row's position from the top and its index in
			// WINNER_LIST_ITEMS.
			if (event.getListenerActor() == todaysBtn) {
				if (mWinnerDropDownClickListener != null) {
					mWinnerDropDownClickListener.onWinnerDropDownClick(0);// show todays winners
				}

			}else if (event.getListenerActor() == dailyBtn) {
				if (mWinnerDropDownClickListener != null) {
					mWinnerDropDownClickListener.onWinnerDropDownClick(1);// show daily winners
				}
			}else if (event.getListenerActor() == weeklyBtn) {
				if (mWinnerDropDownClickListener != null) {
					mWinnerDropDownClickListener.onWinnerDropDownClick(2);// show weekly winners
				}
			}else if (event.getListenerActor() == monthlyBtn) {
				if (mWinnerDropDownClickListener != null) {
					mWinnerDropDownClickListener.onWinnerDropDownClick(3);// show monthly winners
				}
			}
		}
	};

	public WinnerDropDownSprite(BubbleBlastGame game) {
		super(game);
	}

	@Override
	public void construct() {
		RoundedCornerRectangle dropDownBg = new RoundedCornerRectangle(
				getX(), getY(), getWidth(), getHeight(),
				Constants.settingsDropCornerRadius, 2f,
				Constants.colorPopupDarkBlackBg, Constants.colorBlueOpaque);
		stage.addActor(dropDownBg);

		// One transparent pixmap the size of a row supplies every button state.
		Pixmap clearColorMap = getPixmapRectangle(getWidth(), getHeight() / 4,
				Color.CLEAR);
		BitmapFont buttonFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
		// The up, down and checked drawables are all the same clear image, so pressing a button
		// changes nothing but what the font shows.
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(new Image(new Texture(clearColorMap)).getDrawable(), new Image(new Texture(clearColorMap)).getDrawable(), 
				new Image(new Texture(clearColorMap)).getDrawable(), buttonFont);
		todaysBtn = new TextButton(WinnersScreen.WINNER_LIST_ITEMS[0], buttonStyle);
		todaysBtn.getLabel().setAlignment(Align.left);
		// Rows sit at y + 0.75h, 0.5h, 0.25h and 0, each h/4 tall; with h = 200 that gives y
		// offsets of 150, 100, 50 and 0, each 50 high. The 0.1 × btnWidth inset pads the
		// left-aligned text.
		todaysBtn.setBounds(getX() + 0.1f * Constants.btnWidth, getY() + 0.75f
				* getHeight(), getWidth() - 0.1f * Constants.btnWidth, getHeight() / 4);
		todaysBtn.addListener(listener);
		stage.addActor(todaysBtn);

		// The divider runs along the bottom edge of the top row across the full width.
		Line firstDivider = new Line(getX(), getY() + 0.75f * getHeight(),
				getWidth(), 2, Line.LineDirection.horizontal,
				Constants.colorBlueOpaque);
		stage.addActor(firstDivider);

		dailyBtn = new TextButton(WinnersScreen.WINNER_LIST_ITEMS[1], buttonStyle);
		dailyBtn.getLabel().setAlignment(Align.left);
		dailyBtn.setBounds(getX() + 0.1f * Constants.btnWidth, getY() + 0.5f
				* getHeight(), getWidth() - 0.1f * Constants.btnWidth, getHeight() / 4);
		dailyBtn.addListener(listener);
		stage.addActor(dailyBtn);

		Line secondDivider = new Line(getX(), getY() + 0.5f * getHeight(),
				getWidth(), 2, Line.LineDirection.horizontal,
				Constants.colorBlueOpaque);
		stage.addActor(secondDivider);
		
		weeklyBtn = new TextButton(WinnersScreen.WINNER_LIST_ITEMS[2], buttonStyle);
		weeklyBtn.getLabel().setAlignment(Align.left);
		weeklyBtn.setBounds(getX() + 0.1f * Constants.btnWidth, getY() + 0.25f
				* getHeight(), getWidth() - 0.1f * Constants.btnWidth, getHeight() / 4);
		weeklyBtn.addListener(listener);
		stage.addActor(weeklyBtn);
		
		Line thirdDivider = new Line(getX(), getY() + 0.25f * getHeight(),
				getWidth(), 2, Line.LineDirection.horizontal,
				Constants.colorBlueOpaque);
		stage.addActor(thirdDivider);
		
		monthlyBtn = new TextButton(WinnersScreen.WINNER_LIST_ITEMS[3], buttonStyle);
		monthlyBtn.getLabel().setAlignment(Align.left);
		// The bottom row starts at getY(), and no divider follows it.
		monthlyBtn.setBounds(getX() + 0.1f * Constants.btnWidth, getY(), getWidth() - 0.1f * Constants.btnWidth, getHeight() / 4);
		monthlyBtn.addListener(listener);
		stage.addActor(monthlyBtn);
	}

	/**
	 * Casts width and height to int, so 99.7 becomes 99. The caller receives a new Pixmap.
	 */
	public static Pixmap getPixmapRectangle(float width, float height,
			Color color) {
		Pixmap pixmap = new Pixmap((int) width, (int) height,
				Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fill();
		return pixmap;

	}

	/**
	 * Receives 0 to 3 in row order from top to bottom.
	 */
	public interface WinnerDropDownClickListener {
		public void onWinnerDropDownClick(int buttonIndex);
	}
}
