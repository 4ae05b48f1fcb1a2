/*
 * Shows a panel listing gift coupons, each row giving a value, a code and a COPY button, with an
 * OK button underneath. setGiftCoupon must be called before show, because show reads the coupon
 * array to size and fill a scrollable list. getListAdapter builds one row group per coupon and
 * stacks them from the top. The shared click listener reports OK as code 5 to
 * mDialogClickListener. A COPY press sends that row's code, with a label, to game.event as type 7.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.Line;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.models.Coupon;
import com.dorneVex.bubbleBlast.models.GiftCoupon;

import java.util.HashMap;
import java.util.Map;

public class GiftCouponDialog extends DialogBase
{
	protected TextButton okBtn;
	
	/**
	 * Read by both show and the click listener; the copy handler indexes its coupons array with
	 * the position parsed from the button name.
	 */
	private GiftCoupon mGiftCoupon;

	public GiftCouponDialog( BubbleBlastGame g )
	{
		super( g );
	}
	
	public void setGiftCoupon(GiftCoupon giftCoupon)
	{
		mGiftCoupon = giftCoupon;
	}

	@Override
	public void show()
	{
		super.show();

		// Panel is 1.6 login-field widths by 8 login-field heights, centred on screen.
		RoundedCornerRectangle bgSprite = new RoundedCornerRectangle( (Constants.screenWidth - 1.6f * Constants.loginTextWidth) / 2, (Constants.screenHeight - 8f * Constants.loginTextHeight) / 2, 
				1.6f * Constants.loginTextWidth, 8f * Constants.loginTextHeight, Constants.loginTextHeight / 4, 1, Constants.colorPopupDarkBlackBg, Constants.colorBtnYellowOpaque );
		stage.addActor( bgSprite );
		
		BitmapFont headerFont = game.fontManager.getFont( FontManager.TYPE_KHAND_BOLD, 32 );
		Label.LabelStyle headerStyle = new Label.LabelStyle( headerFont, Constants.colorBtnYellowOpaque );

		Label headerLabel = new Label("COLLECT COUPONS", headerStyle);
		// The label spans the whole panel width with centred alignment, which centres the header
		// horizontally, 1.6 btnWidth below the panel top.
		headerLabel.setPosition(bgSprite.getX(), bgSprite.getY() + bgSprite.getHeight() - 1.6f * Constants.btnWidth);
		headerLabel.setAlignment(Align.center);
		headerLabel.setWidth(bgSprite.getWidth());
		stage.addActor(headerLabel);
		
		// The OK button is centred horizontally and sits half a button height above the panel's
		// bottom edge.
		RoundedCornerRectangle btnOkBg = new RoundedCornerRectangle( bgSprite.getX() + (bgSprite.getWidth() - Constants.quitBtnWidth) / 2, bgSprite.getY() + 0.5f * Constants.btnHeight, Constants.quitBtnWidth, Constants.btnHeight, Constants.loginTextHeight / 4, 1, 
				Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque );
		stage.addActor( btnOkBg );
		
		Pixmap clearColorMap = getPixmapRectangle( Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR );

		BitmapFont okFont = game.fontManager.getFont( FontManager.TYPE_SUNFRANCISCO_BOLD, 22, Constants.colorTextRed );
		// Transparent drawables for every state, so the yellow rounded rectangle behind the button
		// is the visible shape.
		TextButton.TextButtonStyle okStyle = new TextButton.TextButtonStyle( new Image( new Texture( clearColorMap ) ).getDrawable(), new Image( new Texture( clearColorMap ) ).getDrawable(),
				new Image( new Texture( clearColorMap ) ).getDrawable(), okFont );

		okBtn = new TextButton("OK", okStyle);
		okBtn.setBounds( btnOkBg.getX(), btnOkBg.getY(), Constants.quitBtnWidth, Constants.btnHeight );
		stage.addActor(okBtn);
		okBtn.addListener(listener);
		
		// The list frame takes the middle 80% of the panel width and runs from 22% to 82% of its
		// height, leaving room for the header above and OK below.
		RoundedCornerRectangle bgScrollPaneBg = new RoundedCornerRectangle( bgSprite.getX() + 0.1f * bgSprite.getWidth(), bgSprite.getY() + 0.22f * bgSprite.getHeight(), 0.8f * bgSprite.getWidth(), 
				0.6f * bgSprite.getHeight(), Constants.loginTextHeight / 4, 1, Color.CLEAR, Constants.colorBtnYellowOpaque );
		stage.addActor( bgScrollPaneBg );
		
		float scrollMaxHeight = bgScrollPaneBg.getHeight();
		float scrollWidth = bgScrollPaneBg.getWidth();	
		// Natural list height is one row height per coupon, capped at the frame height; past the
		// cap the pane scrolls instead of growing.
		float scrollHeight =  Constants.leaderBoardAdapterHeight * mGiftCoupon.coupons.length;
		
		if (scrollHeight>scrollMaxHeight)
			scrollHeight = scrollMaxHeight;
		
		Group paneHolder = new Group();		
		// The content group keeps the full uncapped height, which is what lets the ScrollPane
		// scroll when the viewport was capped.
		paneHolder.setSize(scrollWidth, Constants.leaderBoardAdapterHeight * mGiftCoupon.coupons.length);
		
		for( int i = 0 ; i < mGiftCoupon.coupons.length; i++ )
			paneHolder.addActor( getListAdapter(mGiftCoupon.coupons[i], i, mGiftCoupon.coupons.length, scrollWidth) );
		
		ScrollPane scrollPane = new ScrollPane( paneHolder );
		// The pane's bottom is raised by the unused height so a short list hugs the top of the
		// frame, e.g. frame 300, rows 50, 3 coupons: height 150, placed 150 above the frame's
		// bottom.
		scrollPane.setBounds(bgScrollPaneBg.getX(), bgScrollPaneBg.getY() + scrollMaxHeight - scrollHeight, scrollWidth, scrollHeight);
		scrollPane.layout();
		scrollPane.setTouchable(Touchable.enabled);
		stage.addActor(scrollPane);
	}


	/**
	 * Builds one row of the coupon list, placed inside the content group by its position; size is
	 * the total coupon count.
	 */
	private Group getListAdapter(Coupon coupon, int position, int size, float adapterWidth)
	{
		Group listAdapter = new Group();
		// y = (size - position - 1) × row height, so on the y-up stage the first coupon is at the
		// top, e.g. with 3 coupons position 0 sits at 2 rows up and position 2 at 0.
		listAdapter.setBounds(0, (size - position - 1) * Constants.leaderBoardAdapterHeight, adapterWidth, Constants.leaderBoardAdapterHeight);
		
		BitmapFont adapterFont = game.fontManager.getFont( FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18 );
		Label.LabelStyle valueStyle = new Label.LabelStyle( adapterFont, Color.WHITE );
				
		Label adapterAmountLabel = new Label(coupon.value, valueStyle);
		
		adapterAmountLabel.setAlignment( Align.center );
		// Value label fills the left quarter of the row, vertically centred on a bigBtnHeight
		// band.
		adapterAmountLabel.setBounds( 0, (Constants.leaderBoardAdapterHeight - Constants.bigBtnHeight) / 2, 0.25f * adapterWidth, Constants.bigBtnHeight );
		listAdapter.addActor(adapterAmountLabel);

		// A 2-pixel vertical separator just right of the value label, the same height as the
		// label.
		Line firstDivider = new Line(adapterAmountLabel.getX() + adapterAmountLabel.getWidth() + 0.05f * Constants.btnWidth, adapterAmountLabel.getY(), 2, Constants.bigBtnHeight, Line.LineDirection.vertical );
		listAdapter.addActor(firstDivider);
		
		Label.LabelStyle codeStyle = new Label.LabelStyle( adapterFont, Constants.colorBlueOpaque );

		Label adapterCodeLabel = new Label(coupon.code, codeStyle);
		
		adapterCodeLabel.setAlignment(Align.center);
		// The code label starts just past the separator and takes half the row width.
		adapterCodeLabel.setBounds( firstDivider.getX() + firstDivider.getWidth() + 0.1f * Constants.btnWidth, firstDivider.getY(), 0.5f * adapterWidth, Constants.btnHeight );
		listAdapter.addActor(adapterCodeLabel);
		
		// The COPY background is right-aligned with a 0.2 btnWidth inset and is 60% of the big
		// button height, centred vertically in the row.
		RoundedCornerRectangle btnCopyBg = new RoundedCornerRectangle( adapterWidth - 0.6f * Constants.quitBtnWidth - 0.2f * Constants.btnWidth, 
				(Constants.leaderBoardAdapterHeight - 0.6f * Constants.bigBtnHeight) / 2, 0.6f * Constants.quitBtnWidth, 0.6f * Constants.bigBtnHeight,
				Constants.bigBtnHeight / 6, 1, Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque);
		listAdapter.addActor( btnCopyBg );
		
		Pixmap clearColorMap = getPixmapRectangle( Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR );
		
		BitmapFont copyFont = game.fontManager.getFont( FontManager.TYPE_SUNFRANCISCO_MEDIUM, 12, Constants.colorBlueOpaque );
		TextButton.TextButtonStyle copyStyle = new TextButton.TextButtonStyle( new Image( new Texture( clearColorMap ) ).getDrawable(), new Image( new Texture( clearColorMap ) ).getDrawable(),
				new Image( new Texture( clearColorMap ) ).getDrawable(), copyFont );

		TextButton copyBtn = new TextButton("COPY", copyStyle);
		// the coupon index is encoded in the button name and read back in the click listener
		copyBtn.setName("copyBtn_" + position);
		copyBtn.setBounds( btnCopyBg.getX(), btnCopyBg.getY(), btnCopyBg.getWidth(), btnCopyBg.getHeight() );
		listAdapter.addActor(copyBtn);
		copyBtn.addListener(listener);
		
		// The horizontal line at y 0 is the row's bottom edge, so every row but the last gets a
		// separator below it.
		if(position < size - 1)
		{
			Line listDivider = new Line(0, 0, adapterWidth, 2, Line.LineDirection.horizontal);
			listAdapter.addActor(listDivider);
		}
		return listAdapter;
	}
	
	/**
	 * Plays sound 0 on any click. The OK branch is tested first because the OK button has no name,
	 * so only COPY buttons reach the name check.
	 */
	EventListener listener = new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			game.musicManager.playSound( 0 );
			if (event.getListenerActor() == okBtn)
			{
				if( mDialogClickListener != null )
				{
					mDialogClickListener.onDialogClicked(5);
				}
			}
			else if (event.getListenerActor().getName().contains("copyBtn"))
			{
				// Strips the prefix to get the row index, e.g. name "copyBtn_2" gives 2 and the
				// code of coupons[2].
				int pos = Integer.valueOf(event.getListenerActor().getName().replace("copyBtn_", ""));
				
				// The map carries a "label" and a "text" entry for the receiver of event type 7.
				Map<String, String> clipBoardStrings = new HashMap<>();
				clipBoardStrings.put( "label", "Gift coupon");
				clipBoardStrings.put( "text", mGiftCoupon.coupons[pos].code );
				
				game.event.notify(clipBoardStrings, 7);
			}
		}
	};

}
