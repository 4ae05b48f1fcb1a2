/*
 * Builds a two-option drop-down panel whose labels are the first two entries of the gift coupon
 * screen's list, with a divider line between them. construct draws the background and places
 * transparent text buttons over the upper and lower halves. One click listener maps each button to
 * its index and forwards it to the registered listener. The static helper builds the solid-colour
 * Pixmap used for the clear button backgrounds.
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.Line;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.screens.GiftCouponScreen;

public class GiftCouponsDropDownSprite extends ClickableStageExtent {

    private TextButton sessionBtn;
    private TextButton winnerBtn;

    public GiftCouponsDropDownSprite(BubbleBlastGame game) {
        super(game);
    }

    /**
     * Package-private and optional; when null, clicks only play the sound.
     */
    GiftCouponDropDownClickListener mGiftCouponDropDownClickListener = null;

    public void setGiftCouponDropDownClickListener(GiftCouponDropDownClickListener giftCouponDropDownClickListener) {
        mGiftCouponDropDownClickListener = giftCouponDropDownClickListener;
    }

    /*
    * Constructs all the components
    */
    @Override
    public void construct() {
        RoundedCornerRectangle dropDownBg = new RoundedCornerRectangle(getX(), getY(), getWidth(), getHeight(), Constants.settingsDropCornerRadius, 2, Constants.colorPopupDarkBlackBg, Constants.colorBlueOpaque);
        stage.addActor(dropDownBg);

        // The clear pixmap gives the buttons invisible backgrounds so only the text and the panel
        // behind them show; the bounds set below decide the buttons' size.
        Pixmap clearColorMap = getPixmapRectangle(getWidth(), getHeight() / 4f, Color.CLEAR);
        BitmapFont buttonFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);

        // Each state gets its own Texture built from the same pixmap.
        Drawable upDrawable = new Image(new Texture(clearColorMap)).getDrawable();
        Drawable downDrawable = new Image(new Texture(clearColorMap)).getDrawable();
        Drawable checkedDrawable = new Image(new Texture(clearColorMap)).getDrawable();

        // A single style is shared by both buttons.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(upDrawable, downDrawable, checkedDrawable, buttonFont);

        sessionBtn = new TextButton(GiftCouponScreen.GIFT_COUPON_LIST_ITEMS[0], buttonStyle);
        sessionBtn.getLabel().setAlignment(Align.left);
        // Upper half: starts at the vertical midpoint, inset 0.1 button widths from the left, with
        // the width reduced by the same amount so its right edge meets the panel edge.
        sessionBtn.setBounds(getX() + Constants.btnWidth * 0.1f, getY() + getHeight() * 0.5f, getWidth() - Constants.btnWidth * 0.1f, getHeight() / 2);
        sessionBtn.addListener(listener);
        stage.addActor(sessionBtn);

        // Two-pixel line along the midpoint separating the two halves.
        Line horizontalDivider = new Line(getX(), getY() + getHeight() * 0.5f, getWidth(), 2, Line.LineDirection.horizontal, Constants.colorBlueOpaque);
        stage.addActor(horizontalDivider);

        winnerBtn = new TextButton(GiftCouponScreen.GIFT_COUPON_LIST_ITEMS[1], buttonStyle);
        winnerBtn.getLabel().setAlignment(Align.left);
        // Lower half: same inset, running from the bottom edge up to the midpoint.
        winnerBtn.setBounds(getX() + Constants.btnWidth * 0.1f, getY(), getWidth() - Constants.btnWidth * 0.1f, getHeight() / 2);
        winnerBtn.addListener(listener);
        stage.addActor(winnerBtn);

    }

    private EventListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);
            if (event.getListenerActor() == sessionBtn) {
                if (mGiftCouponDropDownClickListener != null) {
                    // Index 0 matches the session button's label, GIFT_COUPON_LIST_ITEMS[0].
                    mGiftCouponDropDownClickListener.onDropDownClick(0);
                }
            } else if (event.getListenerActor() == winnerBtn) {
                if (mGiftCouponDropDownClickListener != null) {
                    // Index 1 matches the winner button's label, GIFT_COUPON_LIST_ITEMS[1].
                    mGiftCouponDropDownClickListener.onDropDownClick(1);
                }
            }
        }
    };

    public interface GiftCouponDropDownClickListener {
        void onDropDownClick(int option);
    }

    /**
     * Float sizes are truncated to int, so 150.8 by 37.7 gives a 150 by 37 pixmap; the caller owns
     * the returned Pixmap and its native memory until it is disposed.
     */
    public static Pixmap getPixmapRectangle(float w, float h, Color color) {
        Pixmap pixmap = new Pixmap((int) w, (int) h, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        // Filling a previously sized Pixmap with a color with default blending
        pixmap.fill();
        return pixmap;
    }
}
