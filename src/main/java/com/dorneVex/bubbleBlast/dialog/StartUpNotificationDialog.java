/*
 * Shows a start-up notice: a bordered panel with an image area on the left, markup text on the
 * right, and a full-width button below the panel. The text comes from
 * GAME_CONFIG.startUpNotification split on '|'. The first part fills the label, and the second,
 * when present, labels the button, which otherwise reads "PLAY". The image is downloaded on a
 * background thread from SERVER_ADDRESS + startUpImage and copied into a power-of-two pixmap. It
 * is then handed to the render thread through Gdx.app.postRunnable, where the texture is built and
 * set on notificationImage. Clicking the button plays sound 0 and reports 14.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StreamUtils;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.api.ApiClient;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StartUpNotificationDialog extends DialogBase {

	/**
	 * Starts with no drawable; the download thread fills it in later, so it must be created before
	 * getImage is called.
	 */
	private Image notificationImage;
	private TextButton goBtn;
	
	private TextureAtlas gameAtlas;
	
	public StartUpNotificationDialog(BubbleBlastGame game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		
		// AssetManager.get requires the atlas to be loaded already.
		gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);
		
		Pixmap pixmap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);
		
		// The panel's y includes + 1.2 × btnHeight before halving, which lifts it by 0.6 ×
		// btnHeight to leave room for the button bar beneath.
		RoundedCornerRectangle bgSprite = new RoundedCornerRectangle(
				(Constants.screenWidth - Constants.gameOverPopupWidth)/2, 
				(Constants.screenHeight - Constants.gameStartupPopupHeight + 1.2f * Constants.btnHeight)/2, 
				Constants.gameOverPopupWidth, 
				Constants.gameStartupPopupHeight, 
				20 * Constants.widthRatio, 
				2, 
				Constants.colorPopupDarkBlackBg, 
				Constants.colorBtnYellowOpaque);
		stage.addActor(bgSprite);
		
		notificationImage = new Image();
		// The image takes 30% of the panel width and half its height; its y offset (h − 0.5h) / 2
		// = 0.25h centres it vertically.
		notificationImage.setBounds(bgSprite.getX() + 0.3f * Constants.btnWidth, 
				bgSprite.getY() + (bgSprite.getHeight() - 0.5f * bgSprite.getHeight()) / 2, 
				0.3f * bgSprite.getWidth(), 
				0.5f * bgSprite.getHeight());
		stage.addActor(notificationImage);
		
		// split takes a regex, so the pipe is escaped; text with no '|' yields a one-element array
		// holding the whole string.
		String[] strings = Utils.GAME_CONFIG.startUpNotification.split("\\|");
		
		BitmapFont font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
		// Enables libGDX colour markup tags in the notification text.
		font.getData().markupEnabled = true;
		Label label = new Label(strings[0], labelStyle);
		label.setAlignment(Align.topLeft);
		label.setWrap(true);
		// With wrap on, the label's preferred height depends on its current width, so the width is
		// set before the second pack() and again after it. This leaves a height that fits the text
		// wrapped at 6 × btnWidth.
		label.pack();
		label.setWidth(6 * Constants.btnWidth);
		label.pack();
		label.setWidth(6 * Constants.btnWidth);
		// Placed 0.5 × btnWidth right of the image and centred vertically in the panel using the
		// height computed above.
		label.setPosition(notificationImage.getX() + notificationImage.getWidth() + 0.5f * Constants.btnWidth, 
				bgSprite.getY() + (bgSprite.getHeight() - label.getHeight()) / 2);
		stage.addActor(label);
		
		font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(new Image(new Texture(pixmap)).getDrawable(), //up
				new Image(new Texture(pixmap)).getDrawable(), //down
				new Image(new Texture(pixmap)).getDrawable(), //checked
				font);
		
		// The button bar matches the panel width and sits 0.3 × btnHeight below the panel's bottom
		// edge.
		RoundedCornerRectangle btnBg = new RoundedCornerRectangle(bgSprite.getX(), 
				bgSprite.getY() - Constants.btnHeight - 0.3f * Constants.btnHeight, 
				Constants.gameOverPopupWidth, 
				Constants.btnHeight, 
				Constants.btnWidth/4, 
				1, 
				Constants.colorBlueWithAlpha, 
				Constants.colorBlueOpaque);
		stage.addActor(btnBg);
		
		// Falls back to "PLAY" when the config string has no second '|'-separated part.
		String btnText = (strings.length > 1) ? strings[1] : "PLAY";
		goBtn = new TextButton(btnText, textButtonStyle);
		goBtn.setBounds(btnBg.getX(), 
				btnBg.getY(), 
				btnBg.getWidth(), 
				btnBg.getHeight());
		goBtn.addListener(listener);
		stage.addActor(goBtn);
		
		// Called last so notificationImage already exists when the posted runnable sets its
		// drawable.
		getImage(ApiClient.SERVER_ADDRESS + Utils.GAME_CONFIG.startUpImage);
	}
	
    private void getImage(String url) {
		
		// Network and decoding run off the render thread so the frame loop is not blocked while
		// the image loads.
		Thread thread = new Thread(new Runnable() {

			
			// Fills out from the start until end of stream; returns 0 on any exception or when the
			// stream does not fit, which the caller treats as no image.
			private int download(byte[] out, String httpUrl) {
		        // A stream of exactly out.length bytes also returns 0, because the full-buffer
		        // check runs before the read that would see end of stream.
		        int numBytes = 0;
		        InputStream in = null;

		        try {
		            URL url = new URL(httpUrl);
		            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		            conn.setDoInput(true);
		            conn.setDoOutput(false);
		            conn.setUseCaches(true);
		            conn.connect();
		            in = conn.getInputStream();
		            while (true) {
		                if (numBytes == out.length)
		                    return 0;
		                int read = in.read(out, numBytes, out.length - numBytes);
		                if (read == -1)
		                    break;
		                numBytes += read;
		            }
		        } catch (Exception ex) {
		            return 0;
		        } finally {
		            // Runs on every path, including both early returns, so the stream is always
		            // closed.
		            StreamUtils.closeQuietly(in);
		        }

		        return numBytes;
		    }
			
			@Override
			public void run() {
				// Fixed 512000-byte buffer, so a larger image is not shown.
				byte[] bytes = new byte[512000];
				int numBytes = download(bytes, url);
				if (numBytes != 0) {
					// Decodes the encoded image bytes (the first numBytes of the buffer) into a
					// pixmap.
					final Pixmap pixmap = new Pixmap(bytes, 0, numBytes);
					int originalWidth = pixmap.getWidth();
					int originalHeight = pixmap.getHeight();
					// Rounds each side up to a power of two; e.g. a 300 × 200 image gets a 512 ×
					// 256 pixmap.
					int width = MathUtils.nextPowerOfTwo(pixmap.getWidth());
					int height = MathUtils.nextPowerOfTwo(pixmap.getHeight());
					// copy into a power-of-two sized pixmap, only the original area is shown
					final Pixmap potPixmap = new Pixmap(width, height, pixmap.getFormat());
					potPixmap.drawPixmap(pixmap, 
							0, 
							0, 
							0, 
							0, 
							pixmap.getWidth(), 
							pixmap.getHeight());
					// The decoded pixmap is freed once copied; potPixmap is kept because the
					// texture is built from it later.
					pixmap.dispose();
					// Texture creation needs the GL context, so it is posted to the render thread
					// instead of being done here.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// The region covers only the original width and height, so the
							// power-of-two padding is never shown.
							notificationImage.setDrawable(
									new TextureRegionDrawable(
											new TextureRegion(
													new Texture(potPixmap), 
													0, 
													0,
													originalWidth,
													originalHeight)));
						}
					});
				}
			}
		});
		thread.start();
	}
	
	EventListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			game.musicManager.playSound(0);
			if(event.getListenerActor() == goBtn) {
				if(mDialogClickListener != null) {
					// 14 is the code this dialog reports for its single button.
					mDialogClickListener.onDialogClicked(14);
				}
			}
		}
	};
}
