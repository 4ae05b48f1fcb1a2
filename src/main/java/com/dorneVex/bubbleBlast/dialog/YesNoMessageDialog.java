/*
 * Extends the single-button message dialog into a two-choice dialog. The header and body setters
 * return this subtype so calls can be chained with setYesBtn and setNoBtn. Each of those methods
 * builds a text button with a transparent style over a rounded yellow background, attaches the
 * caller's listener and stores the button in the inherited yesBtn or noBtn field. The yes button
 * is placed near the panel's left edge and the no button mirrored near its right edge.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

public class YesNoMessageDialog extends OkMessageDialog {

    public YesNoMessageDialog(BubbleBlastGame game) {
        super(game);
    }

    /**
     * Same text update as the parent, with the return type narrowed so a chain can go on to the
     * yes/no setters.
     */
    @Override
    public YesNoMessageDialog setHeader(String header) {
        headerLabel.setText(header);
        return this;
    }

    @Override
    public YesNoMessageDialog setBody(String body) {
        bodyLabel.setText(body);
        return this;
    }

    /**
     * Reads the inherited bgSprite and clearColorMap, so they must already be set; each call adds
     * a new background and button rather than replacing earlier ones.
     */
    public YesNoMessageDialog setYesBtn(String btnText, ClickListener clickYesBtnListener) {
        BitmapFont btnFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorTextYellow);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
                new Image(new Texture(clearColorMap)).getDrawable(),
                new Image(new Texture(clearColorMap)).getDrawable(),
                new Image(new Texture(clearColorMap)).getDrawable(),
                btnFont
        );
        // Inset btnWidth from the panel's left edge and 0.5 × btnHeight above its bottom edge.
        RoundedCornerRectangle btnYesBg = new RoundedCornerRectangle(bgSprite.getX() + Constants.btnWidth, bgSprite.getY() + 0.5f * Constants.btnHeight,
                Constants.quitBtnWidth, Constants.quitBtnHeight,
                Constants.loginTextHeight/4f, 1,
                Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque);
        addActor(btnYesBg);

        yesBtn = new TextButton(btnText, style);
        yesBtn.setPosition(btnYesBg.getX(), btnYesBg.getY());
        yesBtn.setSize(Constants.quitBtnWidth, Constants.quitBtnHeight);
        addActor(yesBtn);
        yesBtn.addListener(clickYesBtnListener);
        return this;
    }

    /**
     * Mirrors setYesBtn, with the button placed against the panel's right edge instead.
     */
    public YesNoMessageDialog setNoBtn(String btnText, ClickListener clickNoBtnListener) {
        BitmapFont btnFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorTextYellow);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
                new Image(new Texture(clearColorMap)).getDrawable(),
                new Image(new Texture(clearColorMap)).getDrawable(),
                new Image(new Texture(clearColorMap)).getDrawable(),
                btnFont
        );
        // Right-aligned with a btnWidth inset: with bgX 100, panel width 600, quitBtnWidth 150 and
        // btnWidth 50, x = 100 + 600 − 150 − 50 = 500, so the button ends at 650, 50 short of the
        // panel edge at 700.
        RoundedCornerRectangle btnNoBg = new RoundedCornerRectangle(bgSprite.getX() + bgSprite.getWidth() - Constants.quitBtnWidth - Constants.btnWidth, bgSprite.getY() + 0.5f * Constants.btnHeight,
                Constants.quitBtnWidth, Constants.quitBtnHeight,
                Constants.loginTextHeight/4f, 1,
                Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque);
        addActor(btnNoBg);

        noBtn = new TextButton(btnText, style);
        noBtn.setPosition(btnNoBg.getX(), btnNoBg.getY());
        noBtn.setSize(Constants.quitBtnWidth, Constants.quitBtnHeight);
        addActor(noBtn);
        noBtn.addListener(clickNoBtnListener);
        return this;
    }
}
