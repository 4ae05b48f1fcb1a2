/*
 * Shows a full-screen, scrollable ranking list. Call setLeaderBoardUser before show(). show()
 * builds a dark backdrop, a back button, a header row and a framed panel, then makes one row per
 * entry and stacks the rows inside a ScrollPane. Array order sets the rank: index 0 is rank 1 and
 * is drawn at the top. A click on the back button and the BACK key both report code 8 to
 * mDialogClickListener.
 */
package com.dorneVex.bubbleBlast.dialog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.graphics.Line;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.models.LeaderBoardUser;

public class LeaderBoardDialog extends DialogBase {
    /**
     * Entries in rank order, so index i is shown as rank i + 1. When this is null or empty, only
     * the backdrop, header and empty frame are shown.
     */
    private LeaderBoardUser[] mLeaderBoardUser;
    private Button backBtn;
    /**
     * Assigned in show() and read by getListAdapter, so rows can only be built after show() has
     * loaded it.
     */
    private TextureAtlas gameAtlas;

    public LeaderBoardDialog(BubbleBlastGame game) {
        super(game);
    }

    /**
     * Only stores the reference. Rows are built from it the next time show() runs, so changes made
     * after show() are not displayed.
     */
    public void setLeaderBoardUser(LeaderBoardUser[] leaderBoardUser) {
        this.mLeaderBoardUser = leaderBoardUser;
    }

    @Override
    public void show() {
        super.show();

        // The atlas must already be loaded in the asset manager before the dialog is shown.
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        // The full-screen tint is added first, so every later actor draws above it.
        RoundedCornerRectangle bgTotalSprite = new RoundedCornerRectangle(0, 0, Constants.screenWidth, Constants.screenHeight,
                0, 0, Constants.colorPopupDarkBlackBg,Color.CLEAR);
        stage.addActor(bgTotalSprite);

        backBtn = new ImageButton(new TextureRegionDrawable(gameAtlas.findRegion("backBtn")));
        // The button sits half a button width from the left edge, with its top half a button
        // height below the screen top (y = screenHeight - 1.5 * btnHeight).
        backBtn.setBounds(Constants.btnWidth * 0.5f, Constants.screenHeight - Constants.btnHeight * 1.5f, Constants.btnWidth, Constants.btnHeight);
        backBtn.addListener(listener);
        stage.addActor(backBtn);

        Image leaderBoardImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_header_icn")));
        // Each header item starts half a button width to the right of the previous item's right
        // edge and shares backBtn's y, so all of them form one row.
        leaderBoardImage.setBounds(backBtn.getX() + backBtn.getWidth() + Constants.btnWidth * 0.5f, backBtn.getY(),
                Constants.btnWidth, Constants.btnHeight);
        stage.addActor(leaderBoardImage);

        BitmapFont headerFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 42);
        Label.LabelStyle headerStyle = new Label.LabelStyle(headerFont, Constants.colorGreenOpaque);
        Label headerLabel = new Label("LEADERBOARD", headerStyle);
        headerLabel.setBounds(leaderBoardImage.getX() + leaderBoardImage.getWidth() + Constants.btnWidth * 0.5f,
                leaderBoardImage.getY(), Constants.screenWidth / 2, Constants.btnHeight);
        stage.addActor(headerLabel);

        // The frame starts a quarter button height below the screen bottom, so its lower border is
        // off screen. Its top lands at screenHeight - 2 * btnHeight, half a button height below
        // the header row.
        RoundedCornerRectangle leaderBoardScrollPaneBg = new RoundedCornerRectangle(Constants.btnWidth * 0.5f, -Constants.btnHeight * 0.25f,
                Constants.screenWidth - Constants.btnWidth, Constants.screenHeight - Constants.btnHeight * 1.75f,
                Constants.loginTextHeight / 4, 2,Color.CLEAR, Constants.colorBtnYellowOpaque);
        stage.addActor(leaderBoardScrollPaneBg);

        // With no entries, show() stops here and no scroll pane is built.
        if (mLeaderBoardUser == null || mLeaderBoardUser.length == 0) {
            return;
        }

        BitmapFont adapterFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);

        Group paneHolder = new Group();
        // Each row gets a fixed slot of leaderBoardAdapterHeight, so the group's total height is
        // the row height times the entry count.
        paneHolder.setSize(Constants.leaderBoardAdapterWidth, Constants.leaderBoardAdapterHeight * mLeaderBoardUser.length);
        for (int i = 0; i < mLeaderBoardUser.length; i++) {
            paneHolder.addActor(getListAdapter(mLeaderBoardUser[i], i, mLeaderBoardUser.length, adapterFont));
        }

        // The visible height is capped at the frame's top. For example, with a row height of 100,
        // 5 entries and a cap of 800, the height is 500 and y is 300, so a short list hangs from
        // the top. With 20 entries, 2000 is capped to 800, y is 0 and the rest scrolls.
        float scrollMaxHeight = Constants.screenHeight - Constants.btnHeight * 2;
        float scrollHeight = Constants.leaderBoardAdapterHeight * mLeaderBoardUser.length;
        if (scrollHeight > scrollMaxHeight) {
            scrollHeight = scrollMaxHeight;
        }
        ScrollPane scrollPane = new ScrollPane(paneHolder);
        scrollPane.setBounds(Constants.btnWidth * 1, scrollMaxHeight - scrollHeight, Constants.screenWidth -
                Constants.btnHeight * 1.5f, scrollHeight);
        scrollPane.layout();
        scrollPane.setTouchable(Touchable.enabled);
        stage.addActor(scrollPane);
    }

    /**
     * Builds one row. Each element's x is chained from the previous element's right edge, so
     * changing one width shifts everything to its right. Row y is (size - position - 1) *
     * rowHeight, which puts position 0 at the top: with size 3, position 0 gets y = 2h and
     * position 2 gets y = 0.
     */
    private Group getListAdapter(LeaderBoardUser leaderBoardUser, int position, int size, BitmapFont adapterFont) {
        Group listAdapter = new Group();
        listAdapter.setBounds(0, (size - position - 1) * Constants.leaderBoardAdapterHeight,
                Constants.leaderBoardAdapterWidth, Constants.leaderBoardAdapterHeight);

        Image avatarImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_user_icon")));
        // The avatar is centred vertically in the row. Every later element copies the y of the
        // element before it, so they all share this baseline.
        avatarImage.setBounds(0, (Constants.leaderBoardAdapterHeight - Constants.bigBtnHeight) / 2,
                Constants.bigBtnWidth, Constants.bigBtnHeight);
        listAdapter.addActor(avatarImage);

        Label.LabelStyle adapterNameStyle = new Label.LabelStyle(adapterFont, Color.WHITE);
        Label adapterNameLabel = new Label(leaderBoardUser.displayName, adapterNameStyle);
        adapterNameLabel.setBounds(avatarImage.getX() + avatarImage.getWidth(), avatarImage.getY(),
                Constants.leaderBoardAdapterWidth * 0.4f, Constants.btnHeight);
        listAdapter.addActor(adapterNameLabel);

        Line firstDivider = new Line(adapterNameLabel.getX() + adapterNameLabel.getWidth(), adapterNameLabel.getY(),
                2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        listAdapter.addActor(firstDivider);

        Image cupImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_score_icon")));
        cupImage.setBounds(firstDivider.getX() + firstDivider.getWidth() + Constants.btnWidth * 0.4f,
                firstDivider.getY(), Constants.bigBtnWidth, Constants.bigBtnHeight);
        listAdapter.addActor(cupImage);

        Label.LabelStyle adapterScoreStyle = new Label.LabelStyle(adapterFont, Constants.colorGreenOpaque);
        Label adapterScoreLabel = new Label("Score: " + leaderBoardUser.score, adapterScoreStyle);
        adapterScoreLabel.setBounds(cupImage.getX() + cupImage.getWidth() + Constants.btnWidth * 0.2f,
                cupImage.getY(), Constants.leaderBoardAdapterWidth * 0.2f, Constants.btnHeight);
        listAdapter.addActor(adapterScoreLabel);

        Line secondDivider = new Line(adapterScoreLabel.getX() + adapterScoreLabel.getWidth() + Constants.btnWidth * 0.4f,
                adapterScoreLabel.getY(),
                2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        listAdapter.addActor(secondDivider);

        Image rankImage = null;
        // Only the first entry gets the top-rank icon and yellow rank text; every other entry gets
        // the other icon and gray text.
        if (position == 0) {
            rankImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("top_rank_icon")));
        } else {
            rankImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("other_rank_icon")));
        }
        rankImage.setBounds(secondDivider.getX() + secondDivider.getWidth() + Constants.btnWidth * 0.4f,
                secondDivider.getY(), Constants.bigBtnWidth, Constants.bigBtnHeight);
        listAdapter.addActor(rankImage);

        Label.LabelStyle style;
        if (position == 0) {
            style = new Label.LabelStyle(adapterFont, Constants.colorTextYellow);
        } else {
            style = new Label.LabelStyle(adapterFont, Color.GRAY);
        }
        // Rank comes from the array position alone, not from the score value.
        Label adapterRankLabel = new Label("Rank: " + (position + 1), style);
        adapterRankLabel.setBounds(rankImage.getX() + rankImage.getWidth() + Constants.btnWidth * 0.2f,
                rankImage.getY(), Constants.leaderBoardAdapterWidth * 0.2f, Constants.btnHeight);
        listAdapter.addActor(adapterRankLabel);

        // A separator is drawn along the bottom edge of each row except the last, which is the
        // bottom-most row, so no line appears under the end of the list.
        if (position < size - 1) {
            Line listDivider = new Line(0, 0,
                    Constants.leaderBoardAdapterWidth, 2, Line.LineDirection.horizontal);
            listAdapter.addActor(listDivider);
        }

        return listAdapter;
    }

    /**
     * Plays a sound on any click, then sends code 8 only when backBtn is the actor holding this
     * listener.
     */
    EventListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);
            if (event.getListenerActor() == backBtn) {
                if (mDialogClickListener != null) mDialogClickListener.onDialogClicked(8);
            }
        }
    };

    @Override
    public void draw(Batch batch) {
        // Nothing is drawn unless isShowing is set. The stage content itself is drawn by the base
        // class.
        if (isShowing) {
            batch.begin();
            batch.end();
            super.draw(batch);
        }
    }

    @Override
    public boolean keyUp(int keycode) {
        // Reports the same code 8 as the back button. The base handling still runs afterwards, and
        // its result is returned.
        if (keycode == Input.Keys.BACK) {
            if (mDialogClickListener != null) mDialogClickListener.onDialogClicked(8);
        }
        return super.keyUp(keycode);
    }
}
