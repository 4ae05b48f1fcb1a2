/*
 * Shows a popup offering expert or practice play: a framed panel with a header, a body text that
 * uses color markup, and two buttons placed below the panel. The setters replace the body text or
 * the practice button caption after the dialog is shown. bodyLabel and playPracticeBtn are created
 * in show(), so setExpertModeText, setText and setNoBtnText must be called after it. The expert
 * button reports code 10 and the practice button code 11 to mDialogClickListener.
 * paidForExpertMode is a flag that is only set and returned here.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.sprite.LoginBgSprite;

public class PracticeExpertDialog extends DialogBase {
    private TextureAtlas gameAtlas;
    private TextButton playExpertBtn, playPracticeBtn;
    private Label bodyLabel;
    private boolean paidForExpertMode = false;

    public PracticeExpertDialog(BubbleBlastGame game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();

        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        // A transparent rectangle. Textures made from it back all three button states, so each
        // TextButton shows only its text over the LoginBgSprite drawn beneath it.
        Pixmap pixmap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);

        // The panel is centred horizontally and raised 0.6 button heights above vertical centre
        // ((screenHeight - height + 1.2 * btnHeight) / 2), which leaves room for the button row
        // under it.
        RoundedCornerRectangle bgSprite = new RoundedCornerRectangle((Constants.screenWidth - Constants.gameOverPopupWidth) / 2,
                (Constants.screenHeight - Constants.gameOverPopupHeight + Constants.btnHeight * 1.2f) / 2,
                Constants.gameOverPopupWidth, Constants.gameOverPopupHeight, 20 * Constants.widthRatio,
                2f, Constants.colorPopupDarkBlackBg, Constants.colorBtnYellowOpaque);
        stage.addActor(bgSprite);

        BitmapFont headerFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 32);
        Label.LabelStyle headertextStyle = new Label.LabelStyle(headerFont, Constants.colorGreenOpaque);
        String text = "PLAY IN EXPERT MODE";
        // Measures the header so the label is sized exactly to the text and centred: x = panel x +
        // (panel width - text width) / 2, with its top 0.4 button heights below the panel top.
        GlyphLayout glyphLayout = new GlyphLayout();
        glyphLayout.setText(headerFont, text);
        Label headerLabel = new Label(text, headertextStyle);
        headerLabel.setBounds(bgSprite.getX() + (bgSprite.getWidth() - glyphLayout.width) / 2,
                bgSprite.getY() + bgSprite.getHeight() - glyphLayout.height - Constants.btnHeight * 0.4f,
                glyphLayout.width, glyphLayout.height);
        stage.addActor(headerLabel);

        BitmapFont bodyFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);
        Label.LabelStyle bodyTextStyle = new Label.LabelStyle(bodyFont, Color.WHITE);
        // This turns on color markup for the shared medium font of size 18. The setting is on
        // the font object, so other labels using that same font will also parse [COLOR] tags.
        bodyFont.getData().markupEnabled = true;
        text = "Play in expert mode\nand win [YELLOW]Rs. 500 [WHITE]Paytm cash\n" +
                "every hour.Pay [YELLOW]Rs. 10 [WHITE]only\nfor [YELLOW] 2PM to 3PM [WHITE]session.";
        bodyLabel = new Label(text, bodyTextStyle);
        // The body's bottom-left corner sits 0.4 button heights above the panel's bottom edge.
        bodyLabel.setPosition(bgSprite.getX(), bgSprite.getY() + Constants.btnHeight * 0.4f);
        bodyLabel.setAlignment(Align.center);
        bodyLabel.setWrap(true);
        // With wrapping on, pack sets the height for the width in place at that moment and also
        // resets the width. So the width is set to the popup width before the second pack and set
        // again after it.
        bodyLabel.pack();
        bodyLabel.setWidth(Constants.gameOverPopupWidth);
        bodyLabel.pack();
        bodyLabel.setWidth(Constants.gameOverPopupWidth);
        stage.addActor(bodyLabel);

        BitmapFont buttonFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(new Image(new Texture(pixmap)).getDrawable(), new Image(
                new Texture(pixmap)).getDrawable(), new Image(new Texture(pixmap)).getDrawable(), buttonFont);

        // expert mode button
        LoginBgSprite btnExpertBgSprite = new LoginBgSprite();
        // Both backgrounds sit 0.3 button heights below the panel, side by side. Each is half the
        // popup width less 0.15 btnWidth wide; the left one starts at the panel's left edge and
        // the right one at the panel's middle plus 0.15 btnHeight.
        btnExpertBgSprite.setBounds(bgSprite.getX(),
                bgSprite.getY() - Constants.btnHeight - Constants.btnHeight * 0.3f,
                Constants.gameOverPopupWidth / 2 - Constants.btnWidth * 0.15f,
                Constants.btnHeight);
        btnExpertBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("scoreBtn")), Constants.colorBlueWithAlpha,
                Constants.colorBlueOpaque);
        stage.addActor(btnExpertBgSprite);

        playExpertBtn = new TextButton("EXPERT MODE",buttonStyle);
        // The text starts one btnWidth inside its background and is narrower by that much, so the
        // first btnWidth of the background is left uncovered.
        playExpertBtn.setBounds(btnExpertBgSprite.getX() + Constants.btnWidth, btnExpertBgSprite.getY(),
                btnExpertBgSprite.getWidth() - Constants.btnWidth, btnExpertBgSprite.getHeight());
        playExpertBtn.addListener(listener);
        stage.addActor(playExpertBtn);

        // practice mode button
        LoginBgSprite btnPracticeBgSprite = new LoginBgSprite(false);
        btnPracticeBgSprite.setBounds(bgSprite.getX() + bgSprite.getWidth() / 2 +
                        Constants.btnHeight * 0.15f,
                bgSprite.getY() - Constants.btnHeight - Constants.btnHeight * 0.3f,
                Constants.gameOverPopupWidth / 2 - Constants.btnWidth * 0.15f,
                Constants.btnHeight);
        stage.addActor(btnPracticeBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("next_btn")),
                Constants.colorBlueWithAlpha, Constants.colorBlueOpaque));

        playPracticeBtn = new TextButton("PRACTICE MODE",buttonStyle);
        // The reverse of the expert button: the text starts at the background's left edge and
        // stops one btnWidth short of its right edge.
        playPracticeBtn.setBounds(btnPracticeBgSprite.getX(), btnPracticeBgSprite.getY(),
                btnPracticeBgSprite.getWidth() - Constants.btnWidth, btnPracticeBgSprite.getHeight());
        playPracticeBtn.addListener(listener);
        stage.addActor(playPracticeBtn);
    }

    /**
     * The color tags work because show() turned on markup for the body font.
     */
    public void setExpertModeText(String session) {
        String text = "You are subscribed for\n[YELLOW]" + session + " [WHITE]session.";
        bodyLabel.setText(text);
    }

    public void setText(int prize,String amount, String session) {
        // The amount is compared as text, so only "0", "0.0" and "0.00" pick the free wording. Any
        // other string, such as "00", is shown as a price. A null amount throws.
        if (amount.equals("0") || amount.equals("0.0") || amount.equals("0.00")) {
            bodyLabel.setText("Play in expert mode and win\n[YELLOW]Rs. " + prize + " [WHITE]Paytm cash. \n" +
                    "Play for [YELLOW]Free[WHITE], only\nfor [YELLOW]" + session + " [WHITE]session.");
        } else {
            bodyLabel.setText("Play in expert mode and win\n[YELLOW]Rs. " + prize + " [WHITE]Paytm cash. \n" +
                    "Pay [YELLOW]Rs. " + amount + " [WHITE]only\nfor [YELLOW]" + session + " [WHITE]session.");
        }
    }

    public void setPaidForExpertMode(boolean paidForExpertMode) {
        this.paidForExpertMode = paidForExpertMode;
    }

    public boolean hasPaidForExpertMode() {
        return paidForExpertMode;
    }

    /**
     * Replaces only the practice button's caption. The button must already exist, so call this
     * after show().
     */
    public void setNoBtnText(String noBtnText) {
        playPracticeBtn.setText(noBtnText);
    }

    /**
     * Shared by both buttons. It plays a sound on any click, then picks the code from which button
     * holds the listener.
     */
    EventListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);
            if (event.getListenerActor() == playExpertBtn) {
                if (mDialogClickListener != null) mDialogClickListener.onDialogClicked(10);
            } else if (event.getListenerActor() == playPracticeBtn) {
                if (mDialogClickListener != null) mDialogClickListener.onDialogClicked(11);
            }
        }
    };

    @Override
    public boolean keyUp(int keycode) {
        // The back key gets only the base handling here; no dialog code is sent.
        return super.keyUp(keycode);
    }
}
