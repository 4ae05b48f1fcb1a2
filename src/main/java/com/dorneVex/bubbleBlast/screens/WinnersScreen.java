/*
 * Shows a server-fetched list of prize winners and lets the user switch between four winner
 * periods. show() builds the fixed header, the info message, the period selector and its
 * drop-down, then queues a "top" winners request. onResponse builds a scrollable list of row
 * groups on the render thread. getListAdapter reads winnerType to compute each row's end time, so
 * a period choice sets winnerType before its request is queued. While the drop-down is open, the
 * list's touch handling is turned off, and it is turned back on when the drop-down closes.
 */
package com.dorneVex.bubbleBlast.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.api.ApiClient;
import com.dorneVex.bubbleBlast.api.ApiInterface;
import com.dorneVex.bubbleBlast.graphics.Line;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.models.Winner;
import com.dorneVex.bubbleBlast.sprite.LoginBgSprite;
import com.dorneVex.bubbleBlast.sprite.WinnerDropDownSprite;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the request callback, since every call is queued with enqueue(this) and its
 * results come back through onResponse.
 */
public class WinnersScreen extends ScreenAdapterBase implements WinnerDropDownSprite.WinnerDropDownClickListener
{

    private Sprite bgSprite;
    private TextureAtlas gameAtlas;
    private Button backBtn;
    private TextButton winnerBtn;

    private WinnerDropDownSprite mWinnerDropDownSprite;
    /**
     * Index into WINNER_LIST_ITEMS; 0 matches the "top" request that show() queues.
     */
    public int selectedWinnerItemIndex = 0;
    /**
     * The order of these items matches the switch in onWinnerDropDownClick: indexes 0 to 3 map to
     * winnerType 1 to 4 and to the queries "top", "d", "w" and "m".
     */
    public static String[] WINNER_LIST_ITEMS = {"TODAY'S WINNERS", "DAILY WINNERS", "WEEKLY WINNERS", "MONTHLY WINNERS"};

    /**
     * Always holds the most recently queued call; onResponse compares each incoming call against
     * it, so a reply to an earlier request is ignored.
     */
    private Call<Json_Response> mGetWinners;
    /**
     * Value from 1 to 4 that picks how getListAdapter moves a row's start time forward to get its
     * end time.
     */
    private int winnerType = 1;
    /**
     * Null until the first successful response, so every use checks it first.
     */
    private ScrollPane mScrollPane;

    public WinnersScreen(BubbleBlastGame game)
    {
        super(game);
    }

    @Override
    public void show() {
        bgSprite = new Sprite(game.assetManager.get("img/bg/info_screen_bg.png", Texture.class));
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);
        // A fully transparent pixmap the width of the selector; it becomes the button's up, down
        // and checked drawables so only the button text is visible over the frame behind it.
        Pixmap pixmap = getPixmapRectangle(Constants.winnerFullBtnWidth, Constants.btnHeight, Color.CLEAR);

        game.event.notify("Winners Screen", 5);

        backBtn = new ImageButton(new TextureRegionDrawable(gameAtlas.findRegion("backBtn")));
        // Half a button width in from the left, with its top edge half a button height below the
        // screen top.
        backBtn.setBounds(0.5f*Constants.btnWidth, Constants.screenHeight-1.5f*Constants.btnHeight,
                Constants.btnWidth, Constants.btnHeight);
        backBtn.addListener(btnClickListener);
        stage.addActor(backBtn);

        Image winnerScoreImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_score_icon")));
        // Each header widget is placed half a button width to the right of the previous widget's
        // right edge, on the same row.
        winnerScoreImage.setBounds(backBtn.getX() + backBtn.getWidth() + 0.5f*Constants.btnWidth, backBtn.getY(),
                Constants.btnWidth, Constants.btnHeight);
        stage.addActor(winnerScoreImage);

        BitmapFont leaderBoardTitleFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 42);
        Label.LabelStyle leaderBoardTitleStyle = new Label.LabelStyle(leaderBoardTitleFont, Constants.colorGreenOpaque);
        GlyphLayout glyphLayout = new GlyphLayout();
        // Measures "WINNERS" in the title font so the label's bounds fit the text exactly.
        glyphLayout.setText(leaderBoardTitleFont, "WINNERS");
        Label leaderBoardTitleLabel = new Label("WINNERS", leaderBoardTitleStyle);
        leaderBoardTitleLabel.setBounds(winnerScoreImage.getX() + winnerScoreImage.getWidth() + 0.5f*Constants.btnWidth,
                winnerScoreImage.getY(), glyphLayout.width, glyphLayout.height);
        stage.addActor(leaderBoardTitleLabel);

        RoundedCornerRectangle winnerInfoBg = new RoundedCornerRectangle(0.5f*Constants.btnWidth,
                backBtn.getY()-1.75f*Constants.btnHeight, Constants.screenWidth-Constants.btnWidth,
                1.5f*Constants.btnHeight, Constants.loginTextHeight/4.0f, 2,
                Color.CLEAR, Constants.colorBtnYellowOpaque);
        stage.addActor(winnerInfoBg);

        BitmapFont winnerInfoFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16);
        Label.LabelStyle winnerInfoStyle = new Label.LabelStyle(winnerInfoFont, Constants.colorTextYellow);
        // Lets the configured message carry libGDX colour markup tags.
        winnerInfoFont.getData().markupEnabled = true;
        Label winnerInfoLabel = new Label(Utils.GAME_CONFIG.winnerSectionMessage, winnerInfoStyle);
        winnerInfoLabel.setPosition(winnerInfoBg.getX(), winnerInfoBg.getY()+0.2f*Constants.btnHeight);
        winnerInfoLabel.setAlignment(Align.center);
        winnerInfoLabel.setWrap(true);
        // With wrapping on, the preferred height depends on the label's current width, and pack()
        // resizes both axes. The second pack measures the height at the target width, and each
        // setWidth puts back the width that pack changed.
        winnerInfoLabel.pack();
        winnerInfoLabel.setWidth(Constants.screenWidth-1.5f*Constants.btnWidth);
        winnerInfoLabel.pack();
        winnerInfoLabel.setWidth(Constants.screenWidth-1.5f*Constants.btnWidth);
        stage.addActor(winnerInfoLabel);

        // Bottom edge sits a quarter button below the screen. Top edge is at -0.25h + (H - 3.5h) =
        // H - 3.75h, the same value onResponse uses as listHeightMax, so the list's top lines up
        // with this frame.
        RoundedCornerRectangle leaderBoardListBg = new RoundedCornerRectangle(0.5f*Constants.btnWidth,
                -0.25f*Constants.btnHeight, Constants.screenWidth-Constants.btnWidth, Constants.screenHeight-3.5f*Constants.btnHeight,
                Constants.loginTextHeight/4.0f, 2, Color.CLEAR, Constants.colorBtnYellowOpaque);
        stage.addActor(leaderBoardListBg);

        BitmapFont leaderBoardBtnFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
        TextButton.TextButtonStyle leaderBoardBtnStyle = new TextButton.TextButtonStyle(new Image(
                new Texture(pixmap)).getDrawable(), new Image(
                new Texture(pixmap)).getDrawable(), new Image(
                new Texture(pixmap)).getDrawable(), leaderBoardBtnFont);

        LoginBgSprite loginBgSprite = new LoginBgSprite(false);
        loginBgSprite.setBounds(Constants.screenWidth-Constants.winnerFullBtnWidth-0.5f*Constants.btnWidth,
                Constants.screenHeight-1.5f*Constants.btnHeight, Constants.winnerFullBtnWidth,
                Constants.btnHeight);
        // Draws the selector's frame and arrow; the transparent winner button is laid over it.
        stage.addActor(loginBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("dropDownArrow")),
                Constants.colorPopupDarkBlackBg, Constants.colorBlueOpaque, 2));

        //////WINNER TYPE SELECTION
        winnerBtn = new TextButton(WINNER_LIST_ITEMS[selectedWinnerItemIndex], leaderBoardBtnStyle);
        winnerBtn.getLabel().setAlignment(Align.left);
        // Inset by a tenth of a button width so the left-aligned text clears the frame edge.
        winnerBtn.setBounds(loginBgSprite.getX()+0.1f*Constants.btnWidth, loginBgSprite.getY(),
                loginBgSprite.getWidth()-0.1f*Constants.btnWidth, loginBgSprite.getHeight());
        winnerBtn.addListener(btnClickListener);
        stage.addActor(winnerBtn);

        mWinnerDropDownSprite = new WinnerDropDownSprite(game);
        // The drop-down's top edge meets the selector's bottom edge, and it extends six button
        // heights downward.
        mWinnerDropDownSprite.setBounds(loginBgSprite.getX(), loginBgSprite.getY()-6 * Constants.btnHeight,
                Constants.winnerFullBtnWidth, 6 * Constants.btnHeight);
        mWinnerDropDownSprite.construct();
        // Item picks arrive in onWinnerDropDownClick.
        mWinnerDropDownSprite.setWinnerDropDownClickListener(this);

        super.show();
        showLoader();

        ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
        mGetWinners = apiService.getWinners("top");
        // The request runs asynchronously; its result arrives in onResponse.
        mGetWinners.enqueue(this);
    }

    @Override
    public void onScreenResize(float width, float height) {

    }

    @Override
    public String getScreenName() { return WinnersScreen.class.getSimpleName(); }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        // The background goes through the batch before the stage draws, so every stage actor
        // appears on top of it.
        if(bgSprite != null) batch.draw(bgSprite, 0, 0, Constants.screenWidth, Constants.screenHeight);
        batch.end();

        stage.draw();
        stage.act();

        // Drawn after the stage so the open drop-down covers the list beneath it.
        if (mWinnerDropDownSprite != null) mWinnerDropDownSprite.draw(batch);

        super.render(delta);
    }

    /**
     * Builds one list row. Rows are stacked from the top because libGDX y grows upward: with
     * totalCount 3, position 0 sits at y = 2 rows and position 2 sits at y = 0.
     */
    private Group getListAdapter(Winner.WinnerInfo winnerInfo, int position, int totalCount, BitmapFont font) {
        Group leaderBoardListItem = new Group();
        leaderBoardListItem.setBounds(0, (totalCount-position-1)*Constants.leaderBoardAdapterHeight,
                Constants.leaderBoardAdapterWidth, Constants.leaderBoardAdapterHeight);

        Date date = Utils.getFormattedDateFromServer(winnerInfo.startTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());

        Date dueDate;
        // Example for type 1: a start time of 10:00 with a duration of 30 gives an end time of
        // 10:30. Types 2, 3 and 4 add one day, one week or one month, and any other value leaves
        // the end time equal to the start.
        switch (winnerType){
            case 1:
                calendar.add(Calendar.MINUTE, winnerInfo.duration);
                break;
            case 2:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3:
                calendar.add(Calendar.WEEK_OF_MONTH, 1);
                break;
            case 4:
                calendar.add(Calendar.MONTH, 1);
                break;
            default: break;
        }

        dueDate = calendar.getTime();

        SimpleDateFormat sfd = new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault());
        String startDay = sfd.format(date);
        String dueDay = new SimpleDateFormat("MMM d, h:mm a").format(dueDate);

        Label.LabelStyle leaderBoardListItemDayStyle = new Label.LabelStyle(font, Constants.colorTextYellow);
        Label leaderBoardListItemDayLabel = new Label(startDay, leaderBoardListItemDayStyle);
        // The date labels, separator lines, icon, name and amount are chained left to right, each
        // placed from the previous actor's right edge.
        leaderBoardListItemDayLabel.setBounds(0.2f*Constants.btnWidth, (Constants.leaderBoardAdapterHeight-Constants.bigBtnHeight)/2.0f,
                0.24f*Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        leaderBoardListItem.addActor(leaderBoardListItemDayLabel);

        Label.LabelStyle leaderBoardListItemDashStyle = new Label.LabelStyle(font, Color.WHITE);
        Label leaderBoardListItemDashLabel = new Label("-", leaderBoardListItemDashStyle);
        leaderBoardListItemDashLabel.setBounds(leaderBoardListItemDayLabel.getX()+leaderBoardListItemDayLabel.getWidth(),
                (Constants.leaderBoardAdapterHeight-Constants.bigBtnHeight)/2.0f, 0.1f*Constants.btnWidth, Constants.btnHeight);
        leaderBoardListItem.addActor(leaderBoardListItemDashLabel);

        Label.LabelStyle leaderBoardListItemDueDayStyle = new Label.LabelStyle(font, Constants.colorBlueOpaque);
        Label leaderBoardListItemDueDayLabel = new Label(dueDay, leaderBoardListItemDueDayStyle);
        leaderBoardListItemDueDayLabel.setAlignment(Align.right);
        leaderBoardListItemDueDayLabel.setBounds(leaderBoardListItemDashLabel.getX()+leaderBoardListItemDashLabel.getWidth(),
                leaderBoardListItemDashLabel.getY(), 0.25f*Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        leaderBoardListItem.addActor(leaderBoardListItemDueDayLabel);

        Line verticalLine1 = new Line(leaderBoardListItemDueDayLabel.getX()+leaderBoardListItemDueDayLabel.getWidth()+0.2f*Constants.btnWidth,
                leaderBoardListItemDueDayLabel.getY(), 2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        leaderBoardListItem.addActor(verticalLine1);

        Image leaderBoardUserIcon = new Image(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_user_icon")));
        leaderBoardUserIcon.setBounds(verticalLine1.getX()+verticalLine1.getWidth()+0.2f*Constants.btnWidth, verticalLine1.getY(),
                Constants.bigBtnWidth, Constants.bigBtnHeight);
        leaderBoardListItem.addActor(leaderBoardUserIcon);

        Label.LabelStyle leaderBoardUserNameStyle = new Label.LabelStyle(font, Constants.colorGreenOpaque);
        Label leaderBoardUserNameLabel = new Label(winnerInfo.displayName, leaderBoardUserNameStyle);
        leaderBoardUserNameLabel.setBounds(leaderBoardUserIcon.getX()+leaderBoardUserIcon.getWidth()+0.2f*Constants.btnWidth,
                leaderBoardUserIcon.getY(), 0.18f*Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        leaderBoardListItem.addActor(leaderBoardUserNameLabel);

        Line verticalLine2 = new Line(leaderBoardUserNameLabel.getX()+leaderBoardUserNameLabel.getWidth()+0.2f*Constants.btnWidth,
                leaderBoardUserNameLabel.getY(), 2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        leaderBoardListItem.addActor(verticalLine2);

        Label.LabelStyle leaderBoardUserAmountStyle = new Label.LabelStyle(font, Color.WHITE);
        Label leaderBoardUserAmountLabel = new Label("Won Rs. " + winnerInfo.amount, leaderBoardUserAmountStyle);
        leaderBoardUserAmountLabel.setBounds(verticalLine2.getX()+verticalLine2.getWidth()+0.4f*Constants.btnWidth,
                verticalLine2.getY(), 0.18f*Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        leaderBoardListItem.addActor(leaderBoardUserAmountLabel);

        // The line at y = 0 forms each row's bottom border, so the last row, which sits at the
        // list bottom, gets none.
        if(position < totalCount-1) {
            Line horizontalLine = new Line(0, 0, Constants.leaderBoardAdapterWidth, 2, Line.LineDirection.horizontal);
            leaderBoardListItem.addActor(horizontalLine);
        }

        return leaderBoardListItem;
    }

    @Override
    public void onResponse(Call<Json_Response> call, Response<Json_Response> response) {
        super.onResponse(call, response);
        // An HTTP error status brings no body, and the screen stays as it is.
        if (response.body() == null) {
            return;
        }
        // Only a 200 response code for the current call is turned into a list; other codes and
        // stale calls leave the screen unchanged.
        if(call.equals(mGetWinners) && response.body().getResponseCode() == 200) {
            final Winner winner = response.body().getWinner();
            if(winner != null){
                // Builds the list on the libGDX render thread at the next frame, where the stage
                // is changed and drawn.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The visible height is the row count times the row height, capped at
                        // listHeightMax. For example, 10 rows that need more than the cap are
                        // clamped, and the pane scrolls the rest.
                        float listHeightMax = Constants.screenHeight - 3.75f*Constants.btnHeight;
                        float listHeight = Constants.leaderBoardAdapterHeight * winner.winnerInfos.length;
                        if (listHeight > listHeightMax)
                            listHeight = listHeightMax;

                        BitmapFont font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);
                        font.getData().markupEnabled = true;

                        Group group = new Group();
                        // The group's height equals the row count times the row height, which is
                        // exactly the span the row y positions in getListAdapter fill.
                        group.setSize(Constants.leaderBoardAdapterWidth,
                                (Constants.leaderBoardAdapterHeight * (winner.winnerInfos.length)));
                        for (int i = 0; i < winner.winnerInfos.length; i++) {
                            group.addActor(getListAdapter(winner.winnerInfos[i], i, winner.winnerInfos.length, font));
                        }

                        mScrollPane = new ScrollPane(group);
                        // Placing y at listHeightMax - listHeight keeps the pane's top edge at
                        // listHeightMax, so a short list hangs from the top of the frame.
                        mScrollPane.setBounds(1.0f*Constants.btnWidth, listHeightMax-listHeight,
                                Constants.screenWidth-1.5f*Constants.btnWidth, listHeight);
                        mScrollPane.layout();
                        // The drop-down toggles this flag; a new list starts touchable.
                        mScrollPane.setTouchable(Touchable.enabled);
                        stage.addActor(mScrollPane);
                    }
                });
            }
        }
    }

    /**
     * The float sizes are truncated by the int cast, so 120.7 becomes 120 pixels. The caller gets
     * the pixmap.
     */
    public static Pixmap getPixmapRectangle(float widthPx , float heightPx, Color color) {
        Pixmap pixmap = new Pixmap((int) widthPx, (int) heightPx, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        return pixmap;
    }

    @Override
    public void onWinnerDropDownClick(int position) {
        // Picking any item closes the drop-down and gives touch back to the list.
        if (mWinnerDropDownSprite.isVisible()){
            mWinnerDropDownSprite.hide();
            if (mScrollPane != null)
                mScrollPane.setTouchable(Touchable.enabled);
        }
        // Picking the item that is already selected sends no new request.
        if (!(selectedWinnerItemIndex == position)) {
            selectedWinnerItemIndex = position;
            winnerBtn.setText(WINNER_LIST_ITEMS[selectedWinnerItemIndex]);
            // The old list is removed at once; the new one is only built when the response
            // arrives.
            if (mScrollPane != null)
                mScrollPane.remove();
            showLoader();

            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
            switch (selectedWinnerItemIndex){
                // winnerType is set together with the query, so rows from this response compute
                // their end times for the chosen period.
                case 0: winnerType = 1; mGetWinners = apiService.getWinners("top"); break;
                case 1: winnerType = 2; mGetWinners = apiService.getWinners("d"); break;
                case 2: winnerType = 3; mGetWinners = apiService.getWinners("w"); break;
                case 3: winnerType = 4; mGetWinners = apiService.getWinners("m"); break;
                default: break;
            }
            // Replacing mGetWinners before queueing makes any reply to an earlier call fail the
            // equality check in onResponse.
            mGetWinners.enqueue(this);
        }
    }

    /**
     * One listener serves both buttons, and getListenerActor tells them apart.
     */
    EventListener btnClickListener = new ClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);

            if(event.getListenerActor() == backBtn){
                // The screen is disposed before control passes to the dashboard.
                dispose();
                game.setScreen(new DashboardScreen(game));
            }

            else if(event.getListenerActor() == winnerBtn) {
                // Toggles the drop-down. The list stops taking touches while the drop-down is
                // open, so touches on the overlapping drop-down do not scroll the list.
                if (!mWinnerDropDownSprite.isVisible()){
                    mWinnerDropDownSprite.show();
                    if (mScrollPane != null)
                        mScrollPane.setTouchable(Touchable.disabled);
                }
                else {
                    mWinnerDropDownSprite.hide();
                    if (mScrollPane != null)
                        mScrollPane.setTouchable(Touchable.enabled);
                }
            }


        }
    };
}
