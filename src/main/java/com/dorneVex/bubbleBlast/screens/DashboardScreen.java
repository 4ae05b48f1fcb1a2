/*
 * Builds and runs the game's main menu: show() lays out four icon buttons, a helpline label, an
 * info button, a settings panel and three dialogs, and render() draws them each frame. All clicks
 * go through one shared listener that tells the controls apart by comparing the listener actor.
 * The play button starts a chain of asynchronous API calls (session detail, then a mode dialog,
 * then a payment checksum or a paid report, then participation), each enqueued with this screen as
 * its callback. onResponse matches each reply to the stored call field of its kind and posts UI
 * changes to the render thread. A timer shows a start-up notification two seconds after the screen
 * first appears, unless one has already been shown.
 */
package com.dorneVex.bubbleBlast.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.api.ApiClient;
import com.dorneVex.bubbleBlast.api.ApiInterface;
import com.dorneVex.bubbleBlast.dialog.InfoDialog;
import com.dorneVex.bubbleBlast.dialog.PracticeExpertDialog;
import com.dorneVex.bubbleBlast.dialog.StartUpNotificationDialog;
import com.dorneVex.bubbleBlast.models.GameKnowUs;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.models.PayTmChecksum;
import com.dorneVex.bubbleBlast.models.PayTmTransaction;
import com.dorneVex.bubbleBlast.models.SessionDetail;
import com.dorneVex.bubbleBlast.sprite.DashboardSettingsSprite;
import com.dorneVex.bubbleBlast.sprite.ImageTextBtnSprite;
import com.dorneVex.bubbleBlast.sprite.InfoButtonSprite;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The screen is the callback for every request it enqueues, the close listener of the settings
 * panel and the click listener of its three dialogs, which report presses through onDialogClicked
 * with an integer tag.
 */
public class DashboardScreen extends ScreenAdapterBase implements DashboardSettingsSprite.SettingsCloseListener {
    private Sprite bgSprite;

    private ImageTextBtnSprite playBtn, giftCouponBtn, settingsBtn, winnerBtn;
    private Label helplineNoLabel;

    private DashboardSettingsSprite dashboardSettingsSprite;
    private TextureAtlas dashboardAtlas;

    private InfoButtonSprite infoBtn;
    private InfoDialog infoDialog;
    private PracticeExpertDialog practiceExpertDialog;
    private StartUpNotificationDialog mStartUpNotificationDialog;
    /**
     * Each field keeps only the latest call of its kind; a reply is handled only when its call
     * equals the one stored, so a reply to an older call of the same kind matches no branch in
     * onResponse and is ignored.
     */
    private Call<Json_Response> mGetSessionDetailCall, mGetKnowUsTextCall, mParticipateCall, mUserHasPaidCall, mPayTmChecksumCall;

    /**
     * Set only through the two-argument constructor; when true, show() passes the game's push
     * token to setFcmToken.
     */
    private boolean isLogin = false;

    //for timer task of startup notification dialog
    private Timer messageAppearTimer;
    /**
     * Kept so that leaving the screen, or opening the info dialog, can cancel the popup before it
     * fires.
     */
    private PopupTimerTask mPopupTimerTask;

    //Session Details
    private SessionDetail sessionDetail;

    //PayTm Data
    private String currentOrderId = "", customerId="", txnAmount="";


    public DashboardScreen(BubbleBlastGame g, boolean isLogin) {
        super(g);
        this.isLogin = isLogin;
    }

    public DashboardScreen(BubbleBlastGame g) {
        this(g, false);
    }

    @Override
    public void onScreenResize(float width, float height) {

    }

    @Override
    public String getScreenName() {
        return DashboardScreen.class.getSimpleName();
    }

    /**
     * Everything is rebuilt on each show, so actors and dialogs from an earlier show are replaced,
     * not reused; the atlas and background must already be loaded in the asset manager, since get
     * fails for assets that are not.
     */
    @Override
    public void show() {
        // load assets required for this screen
        dashboardAtlas = game.assetManager.get("img/dashboard/dashboard_atlas.pack", TextureAtlas.class);
        bgSprite = new Sprite(game.assetManager.get("img/bg/bg_common.png", Texture.class));

        game.event.notify("Dashboard Screen", 5);


        //play btn
        BitmapFont labelFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 14);
        Label.LabelStyle labelStyle = new Label.LabelStyle(labelFont, Constants.colorDashBoardText);

        playBtn = new ImageTextBtnSprite(new TextureRegionDrawable(dashboardAtlas.findRegion("play")));
        // Each button's height adds the label height and the gap to the icon height, so the text
        // set below is part of the clickable bounds; all four buttons use the same sum.
        playBtn.setBounds(Constants.playBtnX, Constants.playBtnY,
                Constants.dashboardBtnWidth, Constants.dashboardBtnHeight + Constants.dashboardLabelHeight + Constants.dashboardLabelGap);
        playBtn.setText("PLAY", labelStyle);
        playBtn.addListener(btnClickListener);
        stage.addActor(playBtn);

        giftCouponBtn = new ImageTextBtnSprite(new TextureRegionDrawable(dashboardAtlas.findRegion("gift_coupons")));
        giftCouponBtn.setBounds(Constants.giftBtnX, Constants.giftBtnY,
                Constants.dashboardBtnWidth, Constants.dashboardBtnHeight + Constants.dashboardLabelHeight + Constants.dashboardLabelGap);
        giftCouponBtn.setText("GIFT COUPON", labelStyle);
        giftCouponBtn.addListener(btnClickListener);
        stage.addActor(giftCouponBtn);

        settingsBtn = new ImageTextBtnSprite(new TextureRegionDrawable(dashboardAtlas.findRegion("settings")));
        settingsBtn.setBounds(Constants.settingsBtnX, Constants.settingsBtnY,
                Constants.dashboardBtnWidth, Constants.dashboardBtnHeight + Constants.dashboardLabelHeight + Constants.dashboardLabelGap);
        settingsBtn.setText("SETTINGS", labelStyle);
        settingsBtn.addListener(btnClickListener);
        stage.addActor(settingsBtn);

        winnerBtn = new ImageTextBtnSprite(new TextureRegionDrawable(dashboardAtlas.findRegion("winner")));
        winnerBtn.setBounds(Constants.winnerBtnX, Constants.winnerBtnY,
                Constants.dashboardBtnWidth, Constants.dashboardBtnHeight + Constants.dashboardLabelHeight + Constants.dashboardLabelGap);
        winnerBtn.setText("WINNERS", labelStyle);
        winnerBtn.addListener(btnClickListener);
        stage.addActor(winnerBtn);


        BitmapFont helplineNoFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 18);
        Label.LabelStyle helplineNoStyle = new Label.LabelStyle(helplineNoFont, Constants.colorTextYellow);

        // The number comes from GAME_CONFIG, which must be filled before this screen is shown; the
        // label shares the button listener, so tapping it passes the number to game.event.
        helplineNoLabel = new Label("Helpline : " + Utils.GAME_CONFIG.helplineNo, helplineNoStyle);
        helplineNoLabel.setPosition(0.4f * Constants.btnWidth, 1f * Constants.btnHeight);
        helplineNoLabel.addListener(btnClickListener);
        stage.addActor(helplineNoLabel);


        // The dialogs are not added to the stage; render() draws them itself, and their button
        // presses come back through onDialogClicked.
        infoDialog = new InfoDialog(game);
        infoDialog.setDialogClickListener(this);

        practiceExpertDialog = new PracticeExpertDialog(game);
        practiceExpertDialog.setDialogClickListener(this);

        mStartUpNotificationDialog = new StartUpNotificationDialog(game);
        mStartUpNotificationDialog.setDialogClickListener(this);

        infoBtn = new InfoButtonSprite(game);
        infoBtn.setBounds(Constants.infoBtnX, Constants.infoBtnY, Constants.infoBtnWidth, Constants.btnHeight);
        infoBtn.addListener(btnClickListener);
        stage.addActor(infoBtn);
        infoBtn.show();

        dashboardSettingsSprite = new DashboardSettingsSprite(game);
        dashboardSettingsSprite.setBounds(Constants.settingsPanelX, Constants.settingsPanelY,
                Constants.settingsPanelWidth, Constants.settingsPanelHeight);
        dashboardSettingsSprite.construct();
        dashboardSettingsSprite.setSettingsCloseListener(this);

        super.show();

        //Set Firebase Push Notification Token
        if (isLogin)
            setFcmToken(game.getFireBasePushToken());

        //Startup notification timer
        if (!Utils.IS_STARTUP_NOTIFICATION_SHOWN) {
            // Each show creates its own Timer; the task checks the configured text after 2000 ms.
            // The shown flag is set only when the dialog actually appears, so empty notification
            // text leaves it false and the timer is scheduled again on the next show.
            messageAppearTimer = new Timer();
            mPopupTimerTask = new PopupTimerTask();
            messageAppearTimer.schedule(mPopupTimerTask, 2000);
        }

        game.event.notify("", 11);

    }


    @Override
    public void render(float delta) {
        // clear previous frame
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // render
        batch.begin();

        // The background is drawn first in its own batch pass, stretched to the full screen size,
        // so the stage actors appear on top of it.
        if (bgSprite != null) {
            batch.draw(bgSprite, 0, 0, Constants.screenWidth, Constants.screenHeight);
        }

        batch.end();

        // Drawing before act means actions updated this frame become visible on the next one.
        stage.draw();
        stage.act();

        // The settings panel and dialogs are drawn after the stage so they cover the buttons; the
        // start-up notification is drawn last and sits on top of everything.
        if (dashboardSettingsSprite != null) {
            dashboardSettingsSprite.draw(batch);
        }

        if (infoDialog != null) {
            infoDialog.draw(batch);
        }

        if (practiceExpertDialog != null) {
            practiceExpertDialog.draw(batch);
        }

        if (mStartUpNotificationDialog != null) {
            mStartUpNotificationDialog.draw(batch);
        }

        super.render(delta);
    }

    /**
     * One listener instance serves every control; the branch is chosen by identity of the actor
     * the listener is attached to.
     */
    EventListener btnClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);

            if (event.getListenerActor() == playBtn) {
                showLoader();
                ApiInterface apiService =
                        ApiClient.GetClient().create(ApiInterface.class);
                mGetSessionDetailCall = apiService.getSessionDetail();
                // Play only requests session detail here; the mode dialog opens from onResponse
                // once the reply arrives.
                mGetSessionDetailCall.enqueue(DashboardScreen.this);

            } else if (event.getListenerActor() == giftCouponBtn) {

                // A pending popup is cancelled before leaving so it cannot fire against a disposed
                // screen.
                if (!Utils.IS_STARTUP_NOTIFICATION_SHOWN && mPopupTimerTask != null){
                    mPopupTimerTask.cancel();
                }

                // dispose runs before setScreen, so this screen's dialogs and timer are released
                // before the new screen takes over.
                dispose();
                game.setScreen(new GiftCouponScreen(game));

            } else if (event.getListenerActor() == settingsBtn) {
                // The same button toggles the panel: a visible panel is hidden, a hidden one
                // shown.
                if (!dashboardSettingsSprite.isVisible()) {
                    dashboardSettingsSprite.show();
                } else {
                    dashboardSettingsSprite.hide();
                }

            } else if (event.getListenerActor() == winnerBtn) {

                if (!Utils.IS_STARTUP_NOTIFICATION_SHOWN && mPopupTimerTask != null){
                    mPopupTimerTask.cancel();
                }

                dispose();
                game.setScreen(new WinnersScreen(game));

            } else if (event.getListenerActor() == infoBtn) {

                if (!Utils.IS_STARTUP_NOTIFICATION_SHOWN && mPopupTimerTask != null){
                    mPopupTimerTask.cancel();
                }

                getKnowUsText();

            } else if (event.getListenerActor() == helplineNoLabel) {
                game.event.notify(Utils.GAME_CONFIG.helplineNo, 9);
            }

        }
    };

    /**
     * Also public so other code can open the info dialog; the dialog is filled and shown only when
     * the about-us reply returns code 200.
     */
    public void getKnowUsText() {
        showLoader();
        ApiInterface apiService =
                ApiClient.GetClient().create(ApiInterface.class);
        mGetKnowUsTextCall = apiService.getAboutUs();
        mGetKnowUsTextCall.enqueue(DashboardScreen.this);
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean returnValue = false;

        // Only the back key is handled: it first closes an open settings panel and then defers to
        // the base class. Any other key returns false and stays unhandled.
        if (keycode == Input.Keys.BACK) {
            if (dashboardSettingsSprite.isVisible()) {
                dashboardSettingsSprite.hide();
            }

            returnValue = super.keyUp(keycode);
        }

        return returnValue;
    }

    /**
     * Only the dialogs and the start-up notification timer are disposed here. The atlas and
     * background come from the asset manager and are left to it.
     */
    @Override
    public void dispose() {

        if (infoDialog != null) {
            infoDialog.dispose();
        }

        if (practiceExpertDialog != null) {
            practiceExpertDialog.dispose();
        }

        if (mStartUpNotificationDialog != null) {
            mStartUpNotificationDialog.dispose();
        }

        // Cancelling the timer discards a popup task that has not run yet and ends the timer
        // thread.
        if (messageAppearTimer != null) {
            messageAppearTimer.cancel();
        }

        super.dispose();
    }

    @Override
    public void onDialogClicked(int btnTag) {
        // The base class sees every tag first; the branches below then act on tags 5, 10, 11 and
        // 14 and ignore the rest.
        super.onDialogClicked(btnTag);

        if (btnTag == 5) {
            infoDialog.hide();
        } else if (btnTag == 10) {
            game.musicManager.playSound(0);
            if (practiceExpertDialog != null) {
                // The payment decision runs on the render thread; the dialog is hidden at once,
                // before this runnable executes.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // The flag is set in onResponse: true when the entry fee is zero, so a
                        // free session skips payment and reports participation with payment
                        // directly.
                        if (practiceExpertDialog.hasPaidForExpertMode()){
                            participateInSession(true);
                        }else {
                            showLoader();
                            // A fresh order id is made for each attempt. The customer id is the
                            // display name with all whitespace removed followed by the session id,
                            // so "Jo Ann" with session 42 gives "JoAnn42".
                            currentOrderId = getUniqueOrderId();
                            customerId = Utils.USER_DISPLAY_NAME.replaceAll("\\s+","") + sessionDetail.sessionId;

                            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                            // The fee from the session reply gets ".00" appended, so "50" is sent
                            // as "50.00"; the same amount, order id and customer id are reused
                            // when the transaction is built from the checksum reply, keeping both
                            // sides consistent.
                            mPayTmChecksumCall = apiService.getPayTmChecksumKey(
                                    Utils.MID,
                                    currentOrderId,
                                    customerId,
                                    Utils.INDUSTRY_TYPE_ID,
                                    "WAP",
                                    txnAmount+".00",
                                    "9000000000",
                                    "player@mail.example",
                                    Utils.WEBSITE,
                                    Utils.IS_PRODUCTION ? Utils.getCallbackUrl(currentOrderId) : "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp"
                            );
                            mPayTmChecksumCall.enqueue(DashboardScreen.this);
                        }
                    }
                });
                practiceExpertDialog.hide();

            }
        } else if (btnTag == 11) {
            // Tag 11 goes straight to the game with the payment flag false, without any
            // participation request.
            game.musicManager.playSound(0);
            practiceExpertDialog.hide();
            dispose();
            game.setScreen(new GameScreen(game, sessionDetail.sessionId, false));
        } else if (btnTag == 14) {
            mStartUpNotificationDialog.hide();
        }
    }

    public void participateInSession() {
        participateInSession(false);
    }

    /**
     * With makePayment true the paid report is sent first and participation follows only when that
     * reply returns 200; otherwise participation is requested directly.
     */
    public void participateInSession(boolean makePayment) {
        if (makePayment) {
            showLoader();
            ApiInterface apiService =
                    ApiClient.GetClient().create(ApiInterface.class);
            mUserHasPaidCall = apiService.userHasPaid();
            mUserHasPaidCall.enqueue(DashboardScreen.this);
        } else {
            showLoader();
            ApiInterface apiService =
                    ApiClient.GetClient().create(ApiInterface.class);
            mParticipateCall = apiService.participateInSession();
            mParticipateCall.enqueue(DashboardScreen.this);
        }
    }

    @Override
    public void onSettingsClose() {
        if (dashboardSettingsSprite.isVisible()) {
            dashboardSettingsSprite.hide();
        }
    }

    @Override
    public void onResponse(Call<Json_Response> call, Response<Json_Response> response) {
        super.onResponse(call, response);
        // An HTTP error status brings no body, and the screen stays as it is.
        if (response.body() == null) {
            return;
        }

        if (call.equals(mGetSessionDetailCall)) {

            if (response.body().getResponseCode() == 200) {
                sessionDetail = response.body().getSessionDetail();
                if (sessionDetail != null){
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            // Any winner type other than "dummy" is treated as a global session.
                            Utils.SESSION_TYPE = sessionDetail.winnerType.equals("dummy") ? Utils.SessionType.DUMMY : Utils.SessionType.GLOBAL;

                            // A payment status of 0 shows the full dialog with prize, fee and time
                            // range; any other value marks the session as paid and shows only the
                            // time text.
                            if (sessionDetail.paymentStatus == 0){
                                Date startTime = Utils.getFormattedDateFromServer(sessionDetail.startTime),
                                        endTime = Utils.getFormattedDateFromServer(sessionDetail.endTime);
                                // The times print in the device locale as hour, minutes and AM/PM,
                                // so a start at 14:05 and an end at 15:00 read "2:05 PM to 3:00
                                // PM" in English.
                                DateFormat timeFormat = new SimpleDateFormat("h:mm a");
                                String formattedTime = timeFormat.format(startTime) + " to " + timeFormat.format(endTime);
                                txnAmount = sessionDetail.entryFee;

                                // Only the exact strings "0", "0.0" and "0.00" count as free; any
                                // other spelling of zero is treated as a fee to pay.
                                if (txnAmount.equals("0") || txnAmount.equals("0.0") || txnAmount.equals("0.00")){
                                    practiceExpertDialog.setPaidForExpertMode(true);
                                }else {
                                    practiceExpertDialog.setPaidForExpertMode(false);
                                }
                                practiceExpertDialog.show();
                                practiceExpertDialog.setText(sessionDetail.prizeMoney, txnAmount, formattedTime);
                            }else {
                                //expert
                                Date startTime = Utils.getFormattedDateFromServer(sessionDetail.startTime),
                                        endTime = Utils.getFormattedDateFromServer(sessionDetail.endTime);
                                DateFormat timeFormat = new SimpleDateFormat("h:mm a");
                                String formattedTime = timeFormat.format(startTime) + " to " + timeFormat.format(endTime);

                                practiceExpertDialog.setPaidForExpertMode(true);
                                practiceExpertDialog.show();
                                practiceExpertDialog.setExpertModeText(formattedTime);
                            }
                        }
                    });
                }
            }

        } else if (call.equals(mPayTmChecksumCall)){
            if (response.body().getResponseCode() == 200) {
                PayTmChecksum checksum = response.body().getPayTmChecksum();

                // The transaction combines the stored order data with the hash from the reply and
                // is handed to game.event for the platform side to process.
                PayTmTransaction txn = new PayTmTransaction(
                        currentOrderId,
                        customerId,
                        txnAmount+".00",
                        checksum.checkSumHash
                );
                game.event.notify(txn, 1);
            }
        } else if (call.equals(mUserHasPaidCall)){
            // A confirmed paid report leads straight into the participation request, whose reply
            // opens the game.
            if (response.body().getResponseCode() == 200) {
                showLoader();
                ApiInterface apiService =
                        ApiClient.GetClient().create(ApiInterface.class);
                mParticipateCall = apiService.participateInSession();
                mParticipateCall.enqueue(DashboardScreen.this);
            }
        } else if (call.equals(mParticipateCall)) {

            if (response.body().getResponseCode() == 200) {
                // The screen switch is posted to the render thread; the game screen gets the
                // session id and true as its payment flag.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dispose();
                        game.setScreen(new GameScreen(game, sessionDetail.sessionId, true));
                    }
                });
            }
        } else if (call.equals(mGetKnowUsTextCall)){
            if (response.body().getResponseCode() == 200) {
                final GameKnowUs mGameKnowUs = response.body().getGameKnowUsText();
                // The text is taken here on the callback thread, and the dialog is filled and
                // shown on the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        infoDialog.setKnowUsText(mGameKnowUs.aboutUs);
                        infoDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so the dialog is shown through postRunnable on the render
     * thread; empty notification text does nothing.
     */
    class PopupTimerTask extends TimerTask {

        @Override
        public void run() {
            if (!Utils.GAME_CONFIG.startUpNotification.equals("")) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is global and set just before the dialog shows, so later show()
                        // calls schedule no timer and the button branches stop cancelling.
                        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
                        mStartUpNotificationDialog.show();
                    }
                });
            }
        }
    }
}
