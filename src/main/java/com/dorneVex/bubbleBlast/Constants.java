/*
 * Holds layout sizes, positions and colours for the game, scaling pixel values designed for a 1920
 * by 1080 reference screen to the real display. Each field is a static final computed once, when
 * the class is first initialised, from Gdx.graphics at that moment. The class must therefore not
 * be touched before libGDX has set Gdx.graphics, and later changes to the screen size are not
 * reflected. Many fields are built from earlier ones, which Java allows only because it
 * initialises static fields top to bottom.
 */
package com.dorneVex.bubbleBlast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public class Constants {

	public static final float referenceHeight = 1080;
	public static final float referenceWidth = 1920;
	
	public static final float screenWidth = Gdx.graphics.getWidth();
	public static final float screenHeight = Gdx.graphics.getHeight();
	
	/**
	 * Scale factor for reference-pixel widths: on a 1280-wide screen it is 1280 / 1920 = 0.667, so
	 * btnWidth below becomes 96 * 0.667 = 64.
	 */
	public static final float widthRatio = screenWidth / referenceWidth;
	
	public static final float heightRatio = screenHeight / referenceHeight;
	
	public static final float btnWidth = 96 * widthRatio;
	
	/**
	 * Square items take their height from the width-scaled size rather than from heightRatio, so
	 * they stay square when the screen's aspect ratio differs from the reference.
	 */
	public static final float btnHeight = btnWidth;
	
	public static final float infoBtnWidth = 2.2f * btnWidth;
	
	public static final float loaderWidth = 192 * widthRatio;
	public static final float loaderHeight = loaderWidth;
	
	public static final float bigBtnWidth = 110 * widthRatio;
	public static final float bigBtnHeight = btnHeight;
	
	public static final float winnerFullBtnWidth = 550 * widthRatio;
	
	public static final float dashboardBtnWidth = 271 * widthRatio;
	public static final float dashboardBtnHeight = dashboardBtnWidth;
	
	public static final float dashboardLabelWidth = 100 * widthRatio;
	public static final float dashboardLabelHeight = 30 * heightRatio;
	public static final float dashboardLabelGap = 1.2f * dashboardLabelHeight;
	
	/**
	 * The four dashboard buttons form a centred row with gaps of 0.2 button widths. On 1280x720,
	 * dashboardBtnWidth is 180.67, giftBtnX is 640 - 198.73 = 441.27, playBtnX 224.47, winnerBtnX
	 * 658.07 and settingsBtnX 874.87, so the gift button ends at 621.93, 36.13 before the winner
	 * button.
	 */
	public static final float giftBtnX = (screenWidth / 2) - 1.1f * dashboardBtnWidth;
	/**
	 * Vertically centred, then moved down by a width-scaled 100 reference pixels.
	 */
	public static final float giftBtnY = ((screenHeight - dashboardBtnHeight) / 2) - (100 * widthRatio);  
	
	public static final float playBtnX = giftBtnX - dashboardBtnWidth * 1.2f;
	public static final float playBtnY = giftBtnY;
	
	public static final float winnerBtnX = (screenWidth / 2) +  0.1f * dashboardBtnWidth;
	public static final float winnerBtnY = giftBtnY;
	
	public static final float settingsBtnX = winnerBtnX + dashboardBtnWidth * 1.2f;
	public static final float settingsBtnY = giftBtnY;
	
	public static final float bubbleMinWidth = 360 * widthRatio;
	public static final float bubbleMaxWidth = 480 * widthRatio;
	
	public static final float quitBtnWidth = 308 * widthRatio;
	public static final float quitBtnHeight = 1.2f * btnHeight;
	
	public static final float loginTextWidth = 712 * widthRatio;
	public static final float loginTextHeight = btnWidth;
	
	public static final float forgotPassTextHeight = 0.6f * btnWidth;
	public static final float loginTextGap = 0.4f * loginTextHeight;
	public static final float registerTextGap = 0.2f * loginTextHeight;
	
	public static final float forgotPassTextGap = 0.6f * loginTextGap;
	/**
	 * Centres the login field horizontally, and loginTextY centres it vertically less a
	 * width-scaled offset.
	 */
	public static final float loginTextX = (screenWidth - loginTextWidth) / 2;
	public static final float loginTextY = (screenHeight - loginTextHeight) / 2 - (30 * widthRatio);
	
	
	public static final float gameOverPopupWidth = 990 * widthRatio;
	public static final float gameOverPopupHeight = 425 * heightRatio;
	
	
	public static final float gameStartupPopupHeight = 525 * heightRatio;
	
	public static final float demonBorderGap = 120 * widthRatio; 
	/**
	 * Both demon dimensions use widthRatio, so the sprite keeps its proportions on any aspect
	 * ratio.
	 */
	public static final float demonWidth = 166 * widthRatio;
	public static final float demonHeight = 168 * widthRatio;
	
	/**
	 * Measured back from the screen size, placing the info button 2.7 button widths from the right
	 * edge and 1.5 button heights below the top when y grows upward.
	 */
	public static final float infoBtnX = screenWidth - 2.7f * btnWidth;
	public static final float infoBtnY = screenHeight - 1.5f * btnHeight;
	
	/**
	 * libGDX's Color(int) reads the int as packed RGBA8888, so the lowest byte of each literal is
	 * alpha.
	 */
	public static final Color colorDropDownBlack = new Color(0x33);
	public static final Color colorPopupBlackBg = new Color(0xA6);
	public static final Color colorPopupDarkBlackBg = new Color(0xD9);
	
	public static final Color colorBtnYellowOpaque = new Color(0xFBF31CFF);
	public static final Color colorBtnYellowWithAlpha = new Color(0xFBF31C33);
	public static final Color colorTextYellow = new Color(0xFFF600FF);
	
	public static final Color colorBlueOpaque = new Color(0x00FAFFFF);
	public static final Color colorBlueWithAlpha = new Color(0x00FAFF33);
	
	public static final Color colorGreenOpaque = new Color(0x47FE00FF);
	public static final Color colorGreenWithAlpha = new Color(0x47FE00A6);
	
	public static final Color colorBubbleText = new Color(0x80848AFF);
	public static final Color colorBubbleTextLight = new Color(0xA3AEA7FF);
	
	public static final Color colorDashBoardText = new Color(0xA3A3A3FF);
	
	public static final Color colorTextRed = Color.RED ;
	
	/**
	 * The tool row's left margin, 0.6 button widths, is reused below as the right-hand margin.
	 */
	public static final float toolSpriteX = btnWidth * 0.6f;
	public static final float toolSpriteY = screenHeight - 1.6f * btnHeight;
	public static final float toolSpriteBorder = 0.2f * btnHeight;
	
	/**
	 * On 1280x720 this is 1280 - 64 - 38.4 = 1177.6, and scoreSpriteX is 1177.6 - 256 - 12.8 =
	 * 908.8, leaving a 0.2-button gap to the left of the pause button.
	 */
	public static final float pauseBtnX = screenWidth - btnWidth - toolSpriteX;
	public static final float scoreSpriteWidth = 4 * btnWidth;
	public static final float scoreSpriteX = pauseBtnX - scoreSpriteWidth - 0.2f * btnWidth;

	/**
	 * Shares the pause button's column, one 1.2-button step below the tool row.
	 */
	public static final float gameSettingsBtnX = screenWidth - btnWidth - toolSpriteX;
	public static final float gameSettingsBtnY = toolSpriteY - (1.2f * btnHeight);
	
	public static final float toggleBtnWidth = 100 * widthRatio;
	public static final float toggleBtnHeight = 60 * heightRatio;
	
	public static final float expertSpriteWidth = 577 * widthRatio;
	public static final float expertSpriteX = screenWidth / 2 - expertSpriteWidth / 2;
	public static final float expertSpriteY = 1.2f * btnHeight;
	
	public static final float numPlayerSpriteWidth = btnWidth * 5;
	public static final float dropDownPointerWidth = 20 * widthRatio;
	public static final float dropDownPointerHeight = 30 * heightRatio;
	public static final float settingsDropDownWidth = 5 * btnWidth;
	public static final float settingsDropDownHeight = 3 * btnHeight;
	public static final float settingsDropCornerRadius = 20 * widthRatio;
	/**
	 * Aligns the dropdown's right edge with the settings button's right edge. Its Y stacks,
	 * downward from the button, a 0.2-button gap, the pointer height and the dropdown's own
	 * height.
	 */
	public static final float settingsDropDownX = gameSettingsBtnX + btnWidth - settingsDropDownWidth;
	public static final float settingsDropDownY = (gameSettingsBtnY - (0.2f * btnHeight) - (dropDownPointerHeight) - settingsDropDownHeight);
	
	public static final float settingsPanelWidth = 3.2f * btnWidth;
	public static final float settingsPanelHeight = 6.5f * btnHeight;
	/**
	 * Hugs the right edge with a 0.1-button margin and is centred vertically.
	 */
	public static final float settingsPanelX = screenWidth - settingsPanelWidth - 0.1f * btnWidth;
	public static final float settingsPanelY = (screenHeight - settingsPanelHeight) / 2;

	
	//Leader board
	public static final float leaderBoardAdapterWidth = screenWidth - 2 * btnWidth;
	/**
	 * Row height scales with screen height, while width spans the screen minus one button width on
	 * each side.
	 */
	public static final float leaderBoardAdapterHeight = 150 * heightRatio;
	


}
