/*
 * Builds a popup out of scene2d actors: a full-screen dimming rectangle, a bordered box centred on
 * it, a header label, a wrapping body label and an optional button. The setters return this, so a
 * caller can chain setHeader, setBody and setOkBtn before show(). The labels start empty, and a
 * popup shown without setOkBtn has no button. The group has no input handling of its own; its
 * button gets touches only through the stage it is added to.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;

/**
 * Message popup with a header, a body and one button. It is a group that show() puts on the
 * current screen's stage, over everything there, and hide() takes off again.
 */
public class OkMessageDialog extends Group {

    protected BubbleBlastGame game;
    protected Label headerLabel;
    protected Label bodyLabel;
    protected Pixmap clearColorMap;
    protected RoundedCornerRectangle bgSprite;
    protected TextButton yesBtn;
    protected TextButton noBtn;

    public OkMessageDialog(BubbleBlastGame game) {
        this.game = game;
        // The group spans the whole screen at the origin, so its children's positions below are
        // screen coordinates.
        setBounds(0, 0, Constants.screenWidth, Constants.screenHeight);

        // A transparent pixmap the size of the button; setOkBtn builds the button's backgrounds
        // from it, so only the text shows over the rounded rectangle drawn behind it.
        clearColorMap = new Pixmap((int) Constants.quitBtnWidth, (int) Constants.quitBtnHeight, Pixmap.Format.RGBA8888);
        clearColorMap.setColor(Color.CLEAR);
        clearColorMap.fill();

        // Added first, so it is drawn under every other child and darkens the screen behind the
        // popup.
        addActor(new RoundedCornerRectangle(0, 0, Constants.screenWidth, Constants.screenHeight, 0, 0,
                Constants.colorPopupBlackBg, Color.CLEAR));

        // The box is 1.2 login-field widths wide and five login-field heights tall, centred on the
        // screen; for example, a 1280 screen and a 500 field give a 600-wide box at x 340. Its
        // corners are rounded by a quarter of a field height, with a 1-wide border.
        bgSprite = new RoundedCornerRectangle((Constants.screenWidth - 1.2f * Constants.loginTextWidth) / 2,
                (Constants.screenHeight - 5 * Constants.loginTextHeight) / 2, 1.2f * Constants.loginTextWidth,
                5 * Constants.loginTextHeight, Constants.loginTextHeight / 4, 1, Constants.colorPopupDarkBlackBg,
                Constants.colorBtnYellowOpaque);
        addActor(bgSprite);

        BitmapFont headerFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 32);
        headerLabel = new Label("", new Label.LabelStyle(headerFont, Constants.colorBtnYellowOpaque));
        headerLabel.setAlignment(Align.center);
        // The header row is one button height tall, and its bottom sits 1.6 button heights below
        // the box's top, so 0.6 is left above it.
        headerLabel.setBounds(bgSprite.getX(), bgSprite.getY() + bgSprite.getHeight() - 1.6f * Constants.btnHeight,
                bgSprite.getWidth(), Constants.btnHeight);
        addActor(headerLabel);

        BitmapFont bodyFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 16);
        bodyLabel = new Label("", new Label.LabelStyle(bodyFont, Color.WHITE));
        bodyLabel.setAlignment(Align.center);
        bodyLabel.setWrap(true);
        // The body is inset one button width on each side and starts two button heights above the
        // box's bottom, which leaves room for the button beneath it; wrapping keeps long text
        // inside that width.
        bodyLabel.setBounds(bgSprite.getX() + Constants.btnWidth, bgSprite.getY() + 2 * Constants.btnHeight,
                bgSprite.getWidth() - 2 * Constants.btnWidth, 1.4f * Constants.btnHeight);
        addActor(bodyLabel);
    }

    public OkMessageDialog setHeader(String header) {
        headerLabel.setText(header);
        return this;
    }

    public OkMessageDialog setBody(String body) {
        bodyLabel.setText(body);
        return this;
    }

    /**
     * The button sits centred under the body.
     */
    public OkMessageDialog setOkBtn(String btnText, ClickListener clickOkBtnListener) {
        BitmapFont btnFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorTextYellow);
        // The up, down and checked states all use the transparent pixmap, so the button never
        // changes look when pressed; each call makes three new textures from it.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
                new Image(new Texture(clearColorMap)).getDrawable(),
                new Image(new Texture(clearColorMap)).getDrawable(),
                new Image(new Texture(clearColorMap)).getDrawable(),
                btnFont);
        // The button background is centred across the box and sits half a button height above its
        // bottom edge.
        RoundedCornerRectangle btnOkBg = new RoundedCornerRectangle(bgSprite.getX() + (bgSprite.getWidth() - Constants.quitBtnWidth) / 2,
                bgSprite.getY() + 0.5f * Constants.btnHeight, Constants.quitBtnWidth, Constants.quitBtnHeight,
                Constants.loginTextHeight / 4f, 1, Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque);
        // Added before the button, so it is drawn beneath the button's text.
        addActor(btnOkBg);

        yesBtn = new TextButton(btnText, style);
        yesBtn.setBounds(btnOkBg.getX(), btnOkBg.getY(), Constants.quitBtnWidth, Constants.quitBtnHeight);
        // The caller's listener decides everything the button does, including whether it hides the
        // dialog.
        yesBtn.addListener(clickOkBtnListener);
        addActor(yesBtn);
        return this;
    }

    public void show() {
        // Added last, so it draws above every actor already on the current screen's stage.
        game.getCurrentScreen().getStage().addActor(this);
    }

    public void hide() {
        // remove() detaches the group from its stage but keeps its actors, so a later show() can
        // put it back unchanged.
        remove();
    }
}
