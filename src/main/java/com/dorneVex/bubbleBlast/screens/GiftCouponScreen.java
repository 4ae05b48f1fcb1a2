/*
 * Shows gift-coupon records fetched from the server as a scrolling list, with a drop-down menu
 * that switches between two kinds of list. show() builds the fixed header, back button, list frame
 * and type selector, then enqueues the first request. onResponse, on a 200 code, stores the array
 * and builds one row per entry on the rendering thread, with the row layout chosen by couponType.
 * onDropDownClick replaces couponType and the call field before asking again, so the field marks
 * which reply is current. Each row's go button carries its array index in its name, and the shared
 * click listener parses that index to open a dialog for the entry.
 */
package com.dorneVex.bubbleBlast.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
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
import com.dorneVex.bubbleBlast.dialog.GiftCouponDialog;
import com.dorneVex.bubbleBlast.graphics.Line;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.models.GiftCoupon;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.sprite.GiftCouponsDropDownSprite;
import com.dorneVex.bubbleBlast.sprite.LoginBgSprite;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class GiftCouponScreen extends ScreenAdapterBase implements GiftCouponsDropDownSprite.GiftCouponDropDownClickListener {

    /**
     * Menu labels indexed by selectedCouponItemIndex: index 0 pairs with couponType 1 and index 1
     * with couponType 2, as set in onDropDownClick.
     */
    public static String[] GIFT_COUPON_LIST_ITEMS = {"SESSION COUPONS", "OTHER COUPONS"};
    /**
     * Starts at 0 so the selector label, couponType 1 and the first request in show() all agree on
     * the session list.
     */
    public int selectedCouponItemIndex = 0;

    private Sprite bgSprite;
    private TextureAtlas gameAtlas;
    private Button backBtn;
    private TextButton selectCouponTypeBtn;
    /**
     * Replaced on each successful reply; the indices parsed from go button names point into
     * whichever array was last stored here.
     */
    private GiftCoupon[] mGiftCoupons;

    private GiftCouponDialog giftCouponDialog;
    /**
     * Not added to the stage: render draws it after the stage so it appears above the list, and
     * the click listener shows or hides it.
     */
    private GiftCouponsDropDownSprite mGiftCouponsDropDownSprite;

    // rest call
    private Call<Json_Response> mGetGiftCouponsCall;
    /**
     * Stays null until the first successful reply builds the list, which is why every touch toggle
     * checks for null first.
     */
    private ScrollPane mScrollPane;

    // 1 -> session coupons, 2 -> other (event) coupons
    private int couponType = 1;

    public GiftCouponScreen(BubbleBlastGame game) {
        super(game);
    }

    @Override
    public void onScreenResize(float screenWidth, float screenHeight) {

    }

    @Override
    public String getScreenName() {
        return GiftCouponScreen.class.getSimpleName();
    }

    @Override
    public void show() {
        // Both assets are fetched from the game's asset manager, so they must already be loaded
        // before this screen is shown.
        bgSprite = new Sprite(game.assetManager.get("img/bg/info_screen_bg.png", Texture.class));
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        // Transparent pixmap sized like the selector box; it backs all three button states below
        // so only the label and the LoginBgSprite frame show.
        Pixmap clearColorMap = getPixmapRectangle(Constants.winnerFullBtnWidth, Constants.btnHeight, Color.CLEAR);

        game.event.notify("Gift Coupon Screen", 5);

        backBtn = new ImageButton(new TextureRegionDrawable(gameAtlas.findRegion("backBtn")));
        // Top-left corner: half a button in from the left and one and a half button heights below
        // the top; the header image and label are chained to its right edge.
        backBtn.setBounds(Constants.btnWidth * 0.5f, Constants.screenHeight - Constants.btnHeight * 1.5f, Constants.btnWidth, Constants.btnHeight);
        backBtn.addListener(btnClickListener);
        stage.addActor(backBtn);

        Image headerImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("top_rank_icon")));
        headerImage.setBounds(backBtn.getX() + backBtn.getWidth() + 0.5f * Constants.btnWidth, backBtn.getY(), Constants.btnWidth, Constants.btnHeight);
        stage.addActor(headerImage);

        BitmapFont headerFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 42);
        Label.LabelStyle headerStyle = new Label.LabelStyle(headerFont, Constants.colorGreenOpaque);
        Label headerLabel = new Label("GIFT COUPONS", headerStyle);
        headerLabel.setBounds(headerImage.getX() + headerImage.getWidth() + 0.5f * Constants.btnWidth, headerImage.getY(), Constants.screenWidth / 2, Constants.btnHeight);
        stage.addActor(headerLabel);

        // scroll pane bg
        RoundedCornerRectangle scrollPaneBg = new RoundedCornerRectangle(0.5f * Constants.btnWidth, -0.25f * Constants.btnHeight,
                Constants.screenWidth - Constants.btnWidth, Constants.screenHeight - 1.75f * Constants.btnHeight, Constants.loginTextHeight / 4, 2,
                Color.CLEAR, Constants.colorBtnYellowOpaque);
        // Its top edge ends at screenHeight − 2 button heights (−0.25 + screenHeight − 1.75), the
        // same height that onResponse pins the list's top to; its bottom lies a quarter button
        // below the screen.
        stage.addActor(scrollPaneBg);

        // select coupon type Button
        BitmapFont buttonFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorBlueOpaque);
        // TextButtonStyle takes up, down and checked drawables plus a font; each of the three
        // wraps its own Texture made from the same clear pixmap.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(new Image(new Texture(clearColorMap)).getDrawable(), new Image(new Texture(clearColorMap)).getDrawable(),
                new Image(new Texture(clearColorMap)).getDrawable(), buttonFont);

        LoginBgSprite btnBg = new LoginBgSprite(false);
        // Right-aligned, mirroring the back button: its right edge sits half a button width in
        // from the screen edge, at the same height as the back button.
        btnBg.setBounds(Constants.screenWidth - Constants.winnerFullBtnWidth - 0.5f * Constants.btnWidth,
                        Constants.screenHeight - 1.5f * Constants.btnHeight, Constants.winnerFullBtnWidth, Constants.btnHeight);
        stage.addActor(btnBg.show(new TextureRegionDrawable(gameAtlas.findRegion("dropDownArrow")), Constants.colorPopupDarkBlackBg, Constants.colorBlueOpaque, 2));

        selectCouponTypeBtn = new TextButton(GIFT_COUPON_LIST_ITEMS[selectedCouponItemIndex], buttonStyle);
        selectCouponTypeBtn.getLabel().setAlignment(Align.left);
        // Inset 0.1 button width inside the frame and left-aligned, so the text does not touch the
        // frame's left border.
        selectCouponTypeBtn.setBounds(btnBg.getX() + 0.1f * Constants.btnWidth, btnBg.getY(),
                                      btnBg.getWidth() - 0.1f * Constants.btnWidth, btnBg.getHeight());
        selectCouponTypeBtn.addListener(btnClickListener);
        stage.addActor(selectCouponTypeBtn);

        mGiftCouponsDropDownSprite = new GiftCouponsDropDownSprite(game);
        // Opens directly below the selector box: its top edge meets the box's bottom, and it is
        // two button heights tall, one per menu item.
        mGiftCouponsDropDownSprite.setBounds(btnBg.getX(), btnBg.getY() - 2.0f * Constants.btnHeight, Constants.winnerFullBtnWidth, 2.0f * Constants.btnHeight);
        mGiftCouponsDropDownSprite.construct();
        mGiftCouponsDropDownSprite.setGiftCouponDropDownClickListener(this);

        game.event.notify("", 11);

        // load gift coupon list
        super.show();
        // The list is not built here; it appears later, when onResponse handles the reply to this
        // call.
        showLoader();
        // The default request is for session coupons, matching couponType 1 and
        // selectedCouponItemIndex 0.
        mGetGiftCouponsCall = ApiClient.GetClient().create(ApiInterface.class).getGiftCoupons();
        mGetGiftCouponsCall.enqueue(this);
    }

    @Override
    public void render(float delta) {
        // Clears to transparent black before the full-screen background sprite is drawn over it.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        if (bgSprite != null) {
            batch.draw(bgSprite, 0, 0, Constants.screenWidth, Constants.screenHeight);
        }
        batch.end();

        // The stage is drawn before act, so each frame shows actor state from the previous act
        // call.
        stage.draw();
        stage.act();

        // The dialog and the dropdown are drawn with the batch after the stage, so they appear
        // over the list and the header.
        if (giftCouponDialog != null) {
            giftCouponDialog.draw(batch);
        }

        if (mGiftCouponsDropDownSprite != null) {
            mGiftCouponsDropDownSprite.draw(batch);
        }

        super.render(delta);
    }

    @Override
    public void dispose() {
        // The dialog exists only after a go button has been pressed, so the null check covers
        // screens closed without opening one.
        if (giftCouponDialog != null) {
            giftCouponDialog.dispose();
        }
        super.dispose();
    }

    @Override
    public void onDialogClicked(int btnTag) {
        super.onDialogClicked(btnTag);
        // Only tag 5 hides the dialog here; every tag is first passed on to the base class.
        if (btnTag == 5) {
            if (giftCouponDialog != null) {
                giftCouponDialog.hide();
            }
        }
    }

    /**
     * One listener shared by the back button, the type selector and every row's go button; it
     * tells them apart by actor identity or, for rows, by name.
     */
    EventListener btnClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);
            if (event.getListenerActor() == backBtn) {
                // The screen is disposed before the dashboard replaces it.
                dispose();
                game.setScreen(new DashboardScreen(game));
            } else if (event.getListenerActor() == selectCouponTypeBtn) {
                // Toggles the menu. While it is open the list's touch is disabled, because the
                // menu is drawn over the top of the list and the list would otherwise take drags
                // and go button taps through it.
                if (!mGiftCouponsDropDownSprite.isVisible()) {
                    mGiftCouponsDropDownSprite.show();
                    if (mScrollPane != null) {
                        mScrollPane.setTouchable(Touchable.disabled);
                    }
                } else {
                    mGiftCouponsDropDownSprite.hide();
                    if (mScrollPane != null) {
                        mScrollPane.setTouchable(Touchable.enabled);
                    }
                }

            } else if (event.getListenerActor().getName() != null && event.getListenerActor().getName().contains("goBtn")) {
                giftCouponDialog = new GiftCouponDialog(game);
                giftCouponDialog.setDialogClickListener(GiftCouponScreen.this);
                // Strips the prefix to recover the row index, e.g. "goBtn_3" gives 3 and opens
                // mGiftCoupons[3]. A new dialog is created on each press and replaces the field.
                int pos = Integer.valueOf(event.getListenerActor().getName().replace("goBtn_", ""));
                giftCouponDialog.setGiftCoupon(mGiftCoupons[pos]);
                giftCouponDialog.show();
            }
        }
    };

    /**
     * Builds one session row: date, time range, score, total value and a go button, laid out left
     * to right, each x taken from the previous actor's right edge plus a gap.
     */
    private Group getSessionListAdapter(GiftCoupon giftCoupon, int position, int size, BitmapFont adapterFont) {
        Group listAdapter = new Group();
        // Rows stack from the top because y grows upward: with size 3, position 0 sits at 2 row
        // heights, position 2 at 0.
        listAdapter.setBounds(0, (size - position - 1) * Constants.leaderBoardAdapterHeight, Constants.leaderBoardAdapterWidth, Constants.leaderBoardAdapterHeight);

        Date startTime = Utils.getFormattedDateFromServer(giftCoupon.startTime);
        Calendar finishingCalendar = Calendar.getInstance();
        finishingCalendar.setTimeInMillis(startTime.getTime());
        // End time is the start plus timeRange minutes, e.g. a 2:00 PM start with a range of 90
        // gives "2:00 PM-3:30 PM" below.
        finishingCalendar.add(Calendar.MINUTE, giftCoupon.timeRange);

        String dateStr = new SimpleDateFormat("MMM d", Locale.getDefault()).format(startTime);
        Date endTime = finishingCalendar.getTime();
        DateFormat timeFormat = new SimpleDateFormat("h:mm a");
        String formattedTime = timeFormat.format(startTime) + "-" + timeFormat.format(endTime);

        Label.LabelStyle dateStyle = new Label.LabelStyle(adapterFont, Color.WHITE);
        Label adapterDateLabel = new Label(dateStr, dateStyle);
        // Vertically centred against a big-button height, and the later actors reuse this y so the
        // whole row shares one baseline.
        adapterDateLabel.setBounds(0.2f * Constants.btnWidth,
                (Constants.leaderBoardAdapterHeight - Constants.bigBtnHeight) / 2,
                0.2f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterDateLabel);

        Label.LabelStyle sessionStyle = new Label.LabelStyle(adapterFont, Constants.colorBlueOpaque);
        Label adapterSessionLabel = new Label(formattedTime, sessionStyle);
        adapterSessionLabel.setAlignment(Align.right);
        adapterSessionLabel.setBounds(adapterDateLabel.getX() + adapterDateLabel.getWidth(),
                adapterDateLabel.getY(),
                0.18f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterSessionLabel);

        Line firstDivider = new Line(adapterSessionLabel.getX() + adapterSessionLabel.getWidth() + 0.4f * Constants.btnWidth,
                adapterSessionLabel.getY(),
                2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        listAdapter.addActor(firstDivider);

        Image cupImage = new Image(new TextureRegionDrawable(gameAtlas.findRegion("leaderBoard_score_icon")));
        cupImage.setBounds(firstDivider.getX() + firstDivider.getWidth() + 0.4f * Constants.btnWidth, firstDivider.getY(), Constants.bigBtnWidth, Constants.bigBtnHeight);
        listAdapter.addActor(cupImage);

        Label.LabelStyle adapterScoreStyle = new Label.LabelStyle(adapterFont, Constants.colorGreenOpaque);
        Label adapterScoreLabel = new Label(giftCoupon.score, adapterScoreStyle);
        adapterScoreLabel.setBounds(cupImage.getX() + cupImage.getWidth() + 0.2f * Constants.btnWidth, cupImage.getY(), 0.1f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterScoreLabel);

        Line secondDivider = new Line(adapterScoreLabel.getX() + adapterScoreLabel.getWidth() + 0.4f * Constants.btnWidth,
                adapterScoreLabel.getY(),
                2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        listAdapter.addActor(secondDivider);

        Label.LabelStyle amountStyle = new Label.LabelStyle(adapterFont, Color.WHITE);
        int amount = 0;
        // Sums the coupon values, each parsed as an int, e.g. "50" and "100" give "Rs. 150". An
        // empty array gives "Rs. 0", and a value that is not a whole number throws
        // NumberFormatException.
        for (int i = 0; i < giftCoupon.coupons.length; i++) {
            amount += Integer.valueOf(giftCoupon.coupons[i].value);
        }

        Label adapterAmountLabel = new Label("Rs. " + amount, amountStyle);
        adapterAmountLabel.setBounds(secondDivider.getX() + secondDivider.getWidth() + 0.4f * Constants.btnWidth, secondDivider.getY(), 0.1f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterAmountLabel);

        Line thirdDivider = new Line(adapterAmountLabel.getX() + adapterAmountLabel.getWidth() + 0.4f * Constants.btnWidth,
                adapterAmountLabel.getY(),
                2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        listAdapter.addActor(thirdDivider);

        Label.LabelStyle viewStyle = new Label.LabelStyle(adapterFont, Constants.colorGreenOpaque);
        Label adapterGoLabel = new Label("Coupons", viewStyle);
        adapterGoLabel.setBounds(thirdDivider.getX() + thirdDivider.getWidth() + 0.4f * Constants.btnWidth, thirdDivider.getY(), 0.12f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterGoLabel);

        ImageButton goBtn = new ImageButton(new TextureRegionDrawable(gameAtlas.findRegion("next_btn")));
        // The index stored in the name is what the click listener parses back to choose the entry
        // for the dialog.
        goBtn.setName("goBtn_" + position);
        goBtn.setBounds(adapterGoLabel.getX() + adapterGoLabel.getWidth() + 0.4f * Constants.btnWidth, adapterGoLabel.getY(), Constants.btnWidth, Constants.btnHeight);
        goBtn.addListener(btnClickListener);
        listAdapter.addActor(goBtn);

        // Every row except the last, which sits at the bottom, gets a divider line along its
        // bottom edge at y 0.
        if (position < size - 1) {
            Line listDivider = new Line(0, 0, Constants.leaderBoardAdapterWidth, 2, Line.LineDirection.horizontal);
            listAdapter.addActor(listDivider);
        }
        return listAdapter;
    }

    /**
     * Builds one row for the other coupon type: start and end as date-and-hour, total value and a
     * go button, with the same stacking and go button naming as the session rows.
     */
    private Group getWinnerListAdapter(GiftCoupon giftCoupon, int position, int size, BitmapFont adapterFont) {
        Group listAdapter = new Group();
        listAdapter.setBounds(0, (size - position - 1) * Constants.leaderBoardAdapterHeight, Constants.leaderBoardAdapterWidth, Constants.leaderBoardAdapterHeight);

        Date startTime = Utils.getFormattedDateFromServer(giftCoupon.startTime);
        Calendar finishingCalendar = Calendar.getInstance();
        finishingCalendar.setTimeInMillis(startTime.getTime());
        // Adding the minute range can cross into the next day, e.g. a 9 PM start with 180 minutes
        // ends at 12 AM on the following date, which the date part of the format below shows.
        finishingCalendar.add(Calendar.MINUTE, giftCoupon.timeRange);
        Date endTime = finishingCalendar.getTime();

        String startDateStr = new SimpleDateFormat("MMM d, h a", Locale.getDefault()).format(startTime);
        String endDateStr = new SimpleDateFormat("MMM d, h a", Locale.getDefault()).format(endTime);

        Label.LabelStyle startStyle = new Label.LabelStyle(adapterFont, Constants.colorTextYellow);
        Label adapterStartDateLabel = new Label(startDateStr, startStyle);
        adapterStartDateLabel.setBounds(0.4f * Constants.btnWidth,
                (Constants.leaderBoardAdapterHeight - Constants.bigBtnHeight) / 2,
                0.25f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterStartDateLabel);

        Label.LabelStyle dashStyle = new Label.LabelStyle(adapterFont, Color.WHITE);
        Label adapterDashLabel = new Label("-", dashStyle);
        adapterDashLabel.setBounds(adapterStartDateLabel.getX() + adapterStartDateLabel.getWidth(),
                (Constants.leaderBoardAdapterHeight - Constants.bigBtnHeight) / 2,
                0.25f * Constants.btnWidth, Constants.btnHeight);
        listAdapter.addActor(adapterDashLabel);

        Label.LabelStyle endStyle = new Label.LabelStyle(adapterFont, Constants.colorBlueOpaque);
        Label adapterEndDateLabel = new Label(endDateStr, endStyle);
        adapterEndDateLabel.setAlignment(Align.right);
        adapterEndDateLabel.setBounds(adapterDashLabel.getX() + adapterDashLabel.getWidth(),
                adapterStartDateLabel.getY(),
                0.25f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterEndDateLabel);

        Line firstDivider = new Line(adapterEndDateLabel.getX() + adapterEndDateLabel.getWidth() + 0.4f * Constants.btnWidth,
                adapterEndDateLabel.getY(),
                2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        listAdapter.addActor(firstDivider);

        Label.LabelStyle amountStyle = new Label.LabelStyle(adapterFont, Color.WHITE);
        int amount = 0;
        // Same total as in the session rows: the int values are summed, with the same result for
        // an empty array and the same exception for text that is not a number.
        for (int i = 0; i < giftCoupon.coupons.length; i++) {
            amount += Integer.valueOf(giftCoupon.coupons[i].value);
        }

        Label adapterAmountLabel = new Label("Rs. " + amount, amountStyle);
        adapterAmountLabel.setBounds(firstDivider.getX() + firstDivider.getWidth() + 0.4f * Constants.btnWidth, firstDivider.getY(), 0.15f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterAmountLabel);

        Line thirdDivider = new Line(adapterAmountLabel.getX() + adapterAmountLabel.getWidth() + 0.4f * Constants.btnWidth,
                adapterAmountLabel.getY(),
                2, Constants.bigBtnHeight, Line.LineDirection.vertical);
        listAdapter.addActor(thirdDivider);

        Label.LabelStyle viewStyle = new Label.LabelStyle(adapterFont, Constants.colorGreenOpaque);
        Label adapterGoLabel = new Label("Coupons", viewStyle);
        adapterGoLabel.setBounds(thirdDivider.getX() + thirdDivider.getWidth() + 0.4f * Constants.btnWidth, thirdDivider.getY(), 0.12f * Constants.leaderBoardAdapterWidth, Constants.btnHeight);
        listAdapter.addActor(adapterGoLabel);

        ImageButton goBtn = new ImageButton(new TextureRegionDrawable(gameAtlas.findRegion("next_btn")));
        // Named with the row index, so the listener can map the press back to mGiftCoupons.
        goBtn.setName("goBtn_" + position);
        goBtn.setBounds(adapterGoLabel.getX() + adapterGoLabel.getWidth() + 0.4f * Constants.btnWidth, adapterGoLabel.getY(), Constants.btnWidth, Constants.btnHeight);
        goBtn.addListener(btnClickListener);
        listAdapter.addActor(goBtn);

        // The bottom row, position size − 1, has no divider under it.
        if (position < size - 1) {
            Line listDivider = new Line(0, 0, Constants.leaderBoardAdapterWidth, 2, Line.LineDirection.horizontal);
            listAdapter.addActor(listDivider);
        }

        return listAdapter;
    }

    public static Pixmap getPixmapRectangle(float width, float height, Color color) {
        // The float sizes are truncated to whole pixels, e.g. 120.7 becomes 120; RGBA8888 keeps
        // the alpha, so Color.CLEAR gives a fully transparent fill.
        Pixmap pixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        return pixmap;
    }

    @Override
    public void onResponse(Call<Json_Response> call, Response<Json_Response> response) {
        // The base class sees every reply first, including replies without a body.
        super.onResponse(call, response);
        // An HTTP error status brings no body, and the screen stays as it is.
        if (response.body() == null) {
            return;
        }
        // A reply to a call that onDropDownClick has since replaced no longer matches the field
        // and is skipped, so a late reply cannot build the wrong list.
        if (call.equals(mGetGiftCouponsCall)) {
            if (response.body().getResponseCode() == 200) {
                mGiftCoupons = response.body().getGiftCoupons();
                // The stage changes run on the rendering thread, since the network reply may
                // arrive on another thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        float scrollMaxHeight = Constants.screenHeight - 2.0f * Constants.btnHeight;
                        // The list height is capped at the space below the header: e.g. with rows
                        // 100 high, 3 coupons and a cap of 600, the height is 300; 10 coupons
                        // would be cut to 600 and scroll.
                        float scrollHeight = Constants.leaderBoardAdapterHeight * mGiftCoupons.length;
                        if (scrollHeight > scrollMaxHeight) {
                            scrollHeight = scrollMaxHeight;
                        }

                        BitmapFont adapterFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 18);
                        Group paneHolder = new Group();
                        // The holder is as tall as all the rows together, which gives the scroll
                        // pane the full range to scroll even when its own height is capped.
                        paneHolder.setSize(Constants.leaderBoardAdapterWidth, Constants.leaderBoardAdapterHeight * mGiftCoupons.length);
                        for (int i = 0; i < mGiftCoupons.length; i++) {
                            // couponType is read when the rows are built, so it must already hold
                            // the type that the current call was made for.
                            if (couponType == 1) {
                                paneHolder.addActor(getSessionListAdapter(mGiftCoupons[i], i, mGiftCoupons.length, adapterFont));
                            } else {
                                paneHolder.addActor(getWinnerListAdapter(mGiftCoupons[i], i, mGiftCoupons.length, adapterFont));
                            }
                        }
                        mScrollPane = new ScrollPane(paneHolder);
                        // The y is the cap minus the height, so the list's top edge always sits at
                        // scrollMaxHeight and a short list ends partway down the frame.
                        mScrollPane.setBounds(1.0f * Constants.btnWidth, scrollMaxHeight - scrollHeight, Constants.screenWidth - 1.5f * Constants.btnHeight, scrollHeight);
                        mScrollPane.layout();
                        mScrollPane.setTouchable(Touchable.enabled);
                        stage.addActor(mScrollPane);
                    }
                });
            }
        }
    }

    @Override
    public void onDropDownClick(int position) {
        // Any menu choice closes the menu and gives touch back to the list, even when the same
        // item is chosen again.
        if (mGiftCouponsDropDownSprite.isVisible()) {
            mGiftCouponsDropDownSprite.hide();
            if (mScrollPane != null) {
                mScrollPane.setTouchable(Touchable.enabled);
            }
        }

        // Choosing the item already shown changes nothing; otherwise the old list is removed and a
        // new request replaces the call field.
        if (selectedCouponItemIndex != position) {
            selectedCouponItemIndex = position;
            selectCouponTypeBtn.setText(GIFT_COUPON_LIST_ITEMS[selectedCouponItemIndex]);
            if (mScrollPane != null) {
                mScrollPane.remove();
            }
            showLoader();

            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
            // Sets couponType and the call field together, so the check in onResponse and the row
            // layout both follow the new choice.
            switch (selectedCouponItemIndex) {
                case 0 :
                    couponType = 1;
                    mGetGiftCouponsCall = apiService.getGiftCoupons();
                    break;
                case 1 :
                    couponType = 2;
                    mGetGiftCouponsCall = apiService.getEventCoupons();
                    break;
                default:
                    break;
            }

            // The new list is built only when onResponse sees a 200 reply to this call; until then
            // the removed list stays absent.
            mGetGiftCouponsCall.enqueue(this);
        }
    }
}
