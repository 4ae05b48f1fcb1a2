/*
 * Shows a full-screen information page: a background image, a back button, a heading and a
 * scrollable wrapped body text. The body text comes from setKnowUsText, so that must be called
 * before show, and the app version is appended to it. Assets are fetched from game.assetManager,
 * so they must already be loaded when show runs. draw paints the background before the base dialog
 * drawing, and the back button reports code 5 to mDialogClickListener.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class InfoDialog extends DialogBase
{
	/**
	 * Kept as a field so draw can paint it on every frame; draw skips it when it is still null,
	 * before show has run.
	 */
	private Sprite bgSprite;

	private Button backBtn;

	private TextureAtlas gameAtlas;
	
	private String mKnowUsText;

	public InfoDialog( BubbleBlastGame g )
	{
		super( g );
	}
	
	public void setKnowUsText(String knowUsText)
	{
		mKnowUsText = knowUsText;
	}

	@Override
	public void show()
	{
		super.show();

		// AssetManager.get throws if the asset has not been loaded, so loading has to finish
		// before this dialog is shown.
		bgSprite = new Sprite( game.assetManager.get("img/bg/info_screen_bg.png", Texture.class) );
		gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

		backBtn = new ImageButton( new TextureRegionDrawable(gameAtlas.findRegion("backBtn")) );
		// Back button sits in the top-left corner, with the heading placed beside it at the same
		// height.
		backBtn.setBounds(0.5f * Constants.btnWidth, Constants.screenHeight - 1.5f * Constants.btnWidth, Constants.btnWidth, Constants.btnHeight);
		backBtn.addListener(listener);
		stage.addActor(backBtn);

		BitmapFont headerFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 42);
		Label.LabelStyle headerStyle = new Label.LabelStyle( headerFont, Constants.colorGreenOpaque );

		Label headerLabel = new Label("INFORMATION", headerStyle);
		headerLabel.setBounds( 2f * Constants.btnWidth, Constants.screenHeight - 1.5f * Constants.btnWidth, Constants.screenWidth / 2, Constants.btnHeight );
		stage.addActor(headerLabel);
		
		RoundedCornerRectangle infoBg = new RoundedCornerRectangle( 0.5f * Constants.btnWidth, 0.5f * Constants.btnWidth, Constants.screenWidth - Constants.btnWidth, 
				Constants.screenHeight - 2.5f * Constants.btnHeight, Constants.loginTextHeight / 4, 2, Color.CLEAR,	Constants.colorBtnYellowOpaque );
		stage.addActor( infoBg );
		
		BitmapFont bodyFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
		
		Label.LabelStyle bodyStyle = new Label.LabelStyle( bodyFont, Color.WHITE );
		
		// Markup lets colour tags inside the supplied text be rendered rather than printed; this
		// changes the font data object returned by the font manager, not a copy made here.
		bodyFont.getData().markupEnabled = true;
		
		String infoString = mKnowUsText;
		// concat needs a non-null text, which is why setKnowUsText must come first; the version
		// follows after a blank line.
		infoString = infoString.concat("\n\nVersion:" + Utils.CURRENT_VERSION_NAME);
		
		Label bodyLabel = new Label( infoString, bodyStyle );
		bodyLabel.setAlignment(Align.left);
		// Wrapping only takes effect once a width is set, so the fixed width below makes the label
		// break lines within the screen minus two btnWidth.
		bodyLabel.setWrap(true);
		bodyLabel.pack();
		
		bodyLabel.setWidth( Constants.screenWidth - 2f * Constants.btnWidth );
		
		// The pane scrolls the label when the wrapped text is taller than the area inside the
		// bordered frame.
		ScrollPane scrollPane = new ScrollPane( bodyLabel );
		scrollPane.setBounds(Constants.btnWidth, Constants.btnHeight, Constants.screenWidth - 2f * Constants.btnHeight, 
				Constants.screenHeight - 3.5f * Constants.btnHeight );
		scrollPane.layout();
		scrollPane.setTouchable( Touchable.enabled );
		stage.addActor( scrollPane );
	}

	/**
	 * Draws only while the dialog is showing: the full-screen background first, then the base
	 * class on top. The batch is begun and ended here, so the caller must not have it begun, and
	 * super.draw receives it ended.
	 */
	@Override
	public void draw(Batch batch)
	{
		if( isShowing )
		{
			batch.begin();
			if(bgSprite != null)
				batch.draw(bgSprite, 0, 0, Constants.screenWidth, Constants.screenHeight);
			batch.end();
			
			super.draw(batch);
		}
	}

	/**
	 * Plays sound 0 and reports 5 only for the back button.
	 */
	EventListener listener = new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			game.musicManager.playSound( 0 );
			if (event.getListenerActor() == backBtn)
			{
				if( mDialogClickListener != null )
				{
					mDialogClickListener.onDialogClicked(5);
				}
			}
		}
	};
}
