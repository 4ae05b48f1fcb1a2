/*
 * Builds a full-screen winner popup on a scene2d stage each time show() runs: a dimmed backdrop, a
 * bordered panel with a centred green header and a colour-marked wrapped message, and two icon
 * buttons below the panel. Each button is a transparent TextButton laid over a LoginBgSprite
 * background. One shared click listener plays a sound and reports which button was hit to the
 * dialog's click callback, using 7 for the leaderboard button and 9 for the next-session button.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.sprite.LoginBgSprite;

public class WinnerDialog extends DialogBase {

    /**
     * Loaded in show() rather than in the constructor, so it is null until show() has run.
     */
    private TextureAtlas    gameAtlas;
    private Button          showLeaderBoardBtn;
    private Button          nextSessionBtn;

    public WinnerDialog(BubbleBlastGame game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        // Transparent pixmap that backs every state of the button style, so the buttons draw only
        // their text over the separate background sprites.
        Pixmap pixNormal = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);

        RoundedCornerRectangle bgTotalSprite = new RoundedCornerRectangle(0, 0,
                Constants.screenWidth, Constants.screenHeight,
                0, 0,
                Constants.colorPopupDarkBlackBg, Color.CLEAR);
        stage.addActor(bgTotalSprite);

        // The panel sits 0.6 × btnHeight above true vertical centre, because (screenHeight −
        // popupHeight)/2 gains 1.2 × btnHeight / 2; this leaves room for the button row placed
        // under it.
        RoundedCornerRectangle bgSprite = new RoundedCornerRectangle((Constants.screenWidth - Constants.gameOverPopupWidth)/2f, (Constants.screenHeight - Constants.gameOverPopupHeight + 1.2f * Constants.btnHeight)/2,
                Constants.gameOverPopupWidth, Constants.gameOverPopupHeight,
                20 * Constants.widthRatio, 2,
                Color.CLEAR, Constants.colorBtnYellowOpaque);
        stage.addActor(bgSprite);

        BitmapFont fontH1 = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 32);

        Label.LabelStyle headerLabelStyle = new Label.LabelStyle(fontH1, Constants.colorGreenOpaque);

        String header = "CONGRATULATIONS!";
        GlyphLayout layout = new GlyphLayout();
        layout.setText(fontH1, header);
        Label headerLabel = new Label(header, headerLabelStyle);
        // Centres the header horizontally from the measured glyph width; for example, a 600-wide
        // panel and 300-wide text put it 150 in from the panel's left edge, 0.4 × btnHeight below
        // the top.
        headerLabel.setBounds(bgSprite.getX() + (bgSprite.getWidth() - layout.width)/2,
                bgSprite.getY() + bgSprite.getHeight() - layout.height - 0.4f * Constants.btnHeight,
                layout.width, layout.height);
        stage.addActor(headerLabel);

        //font
        BitmapFont font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);

        //label style
        Label.LabelStyle textLabelStyle = new Label.LabelStyle(font, Color.WHITE);
        // The flag lives on the font's data, so it affects every label using this BitmapFont
        // instance; without it the [YELLOW] and [WHITE] tags would be drawn as literal text
        // instead of switching colour.
        font.getData().markupEnabled = true;
        String message = "You are the [YELLOW]Top Scorer\n[WHITE]of this session.\nRedeem your [YELLOW]Gift Coupon\n[WHITE]from gift section.";
        final Label bodyLabel = new Label(message, textLabelStyle);
        bodyLabel.setPosition(bgSprite.getX(),
                bgSprite.getY() + 0.2f * Constants.btnHeight);
        bodyLabel.setAlignment(Align.center);
        bodyLabel.setWrap(true);
        // With wrap on, the label's preferred height depends on its current width, so it is packed
        // again after the width is set; the final setWidth restores the panel width after each
        // pack resets it.
        bodyLabel.pack();
        bodyLabel.setWidth(Constants.gameOverPopupWidth);
        bodyLabel.pack();
        bodyLabel.setWidth(Constants.gameOverPopupWidth);
        stage.addActor(bodyLabel);

        //button styles
        BitmapFont btnFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);

        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(
                new Image(new Texture(pixNormal)).getDrawable(),
                new Image(new Texture(pixNormal)).getDrawable(),
                new Image(new Texture(pixNormal)).getDrawable(),
                btnFont
        );

        LoginBgSprite btnLeaderBoardBgSprite = new LoginBgSprite();
        // Both buttons sit 1.3 × btnHeight below the panel's bottom edge, each (popupWidth/2 −
        // 0.15 × btnWidth) wide; the left one starts at the panel's left edge.
        btnLeaderBoardBgSprite.setBounds(bgSprite.getX(), bgSprite.getY() - Constants.btnHeight - 0.3f * Constants.btnHeight,
                Constants.gameOverPopupWidth/2f - 0.15f * Constants.btnWidth, Constants.btnHeight);
        btnLeaderBoardBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_icn")),
                Constants.colorBlueWithAlpha, Constants.colorBlueOpaque);
        stage.addActor(btnLeaderBoardBgSprite);

        showLeaderBoardBtn = new TextButton("LEADERBOARD", btnStyle);
        // The text button starts btnWidth to the right of its background and is that much
        // narrower, so the leftmost btnWidth of the background stays uncovered.
        showLeaderBoardBtn.setBounds(btnLeaderBoardBgSprite.getX() + Constants.btnWidth, btnLeaderBoardBgSprite.getY(),
                btnLeaderBoardBgSprite.getWidth() - Constants.btnWidth, btnLeaderBoardBgSprite.getHeight());
        showLeaderBoardBtn.addListener(listener);
        stage.addActor(showLeaderBoardBtn);

        LoginBgSprite nextSessionBgSprite = new LoginBgSprite();
        // The right button starts 0.15 × btnHeight past the panel's midpoint.
        nextSessionBgSprite.setBounds(bgSprite.getX() + bgSprite.getWidth()/2 + 0.15f * Constants.btnHeight,
                bgSprite.getY() - Constants.btnHeight - 0.3f * Constants.btnHeight,
                Constants.gameOverPopupWidth/2f - 0.15f * Constants.btnWidth, Constants.btnHeight);
        stage.addActor(nextSessionBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("nextSession_icn")),
                Constants.colorBlueWithAlpha, Constants.colorBlueOpaque));

        nextSessionBtn = new TextButton("NEXT SESSION", btnStyle);
        nextSessionBtn.setBounds(nextSessionBgSprite.getX() + Constants.btnWidth, nextSessionBgSprite.getY(),
                nextSessionBgSprite.getWidth() - Constants.btnWidth, nextSessionBgSprite.getHeight());
        nextSessionBtn.addListener(listener);
        stage.addActor(nextSessionBtn);
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * Created as a field initializer, so it already exists when show() attaches it to both
     * buttons; the buttons are told apart by getListenerActor().
     */
    EventListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The sound plays before the callback check, so it is heard even when no dialog click
            // listener is registered.
            game.musicManager.playSound(0);
            if (event.getListenerActor() == showLeaderBoardBtn) {
                if(mDialogClickListener != null) mDialogClickListener.onDialogClicked(7);
            } else if (event.getListenerActor() == nextSessionBtn) {
                if(mDialogClickListener != null) mDialogClickListener.onDialogClicked(9);
            }
        }
    };
}
