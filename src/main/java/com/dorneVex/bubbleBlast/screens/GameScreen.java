/*
 * Runs one round of the bubble game in practice or expert mode: show() builds the background,
 * BubbleFactory, ToolSprite score bar, message labels and dialogs, render() draws them in layers,
 * and touches, keys and dialog buttons change gameState and pause or resume the bubbles. Score
 * changes arrive in onScoreUpdate, which feeds the ToolSprite and raises a share dialog or a
 * game.event notice each time the score enters a new 5000- or 4000-point band. In expert mode a
 * PauseableThread uploads the best score every few seconds and a Timer counts down to the session
 * end from server time. Every Retrofit request uses this screen as callback, and onResponse tells
 * replies apart by comparing them with the stored Call fields, chaining participant count, session
 * detail, payment, participation and server time. Scores and the current session id are kept in
 * recordPreference, so a screen reopened for the same session restores them.
 */
package com.dorneVex.bubbleBlast.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.PauseableThread;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.api.ApiClient;
import com.dorneVex.bubbleBlast.api.ApiInterface;
import com.dorneVex.bubbleBlast.dialog.FacebookDialog;
import com.dorneVex.bubbleBlast.dialog.GameOverDialog;
import com.dorneVex.bubbleBlast.dialog.GamePauseDialog;
import com.dorneVex.bubbleBlast.dialog.LeaderBoardDialog;
import com.dorneVex.bubbleBlast.dialog.PracticeExpertDialog;
import com.dorneVex.bubbleBlast.dialog.WinnerDialog;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.models.LeaderBoardUser;
import com.dorneVex.bubbleBlast.models.PayTmChecksum;
import com.dorneVex.bubbleBlast.models.PayTmTransaction;
import com.dorneVex.bubbleBlast.models.ServerTime;
import com.dorneVex.bubbleBlast.models.SessionDetail;
import com.dorneVex.bubbleBlast.sprite.Bubble;
import com.dorneVex.bubbleBlast.sprite.BubbleFactory;
import com.dorneVex.bubbleBlast.sprite.InternetConnectivitySprite;
import com.dorneVex.bubbleBlast.sprite.gameTools.ToolSprite;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * show() registers this object as listener on the BubbleFactory, the ToolSprite, the connectivity
 * sprite and every dialog, and it is the Retrofit callback for each request, so all UI and network
 * events land in this one object.
 */
public class GameScreen extends ScreenAdapterBase
        implements
        BubbleFactory.ScoreUpdateListener,
        InternetConnectivitySprite.ConnectivitySpriteCloseListener,
        ToolSprite.ToolClickListener {

    private Sprite bgSprite;

    private BubbleFactory mBubbleFactory;
    private ToolSprite toolSprite;

    /**
     * Holds score / FB_SHARE_SCORE from the last time the share dialog was offered; a change in
     * that quotient marks a newly entered 5000-point band. lastFullScreenAdOn does the same with
     * FULLSCREEN_AD_SCORE.
     */
    private int lastFbDialogOn = 0;
    private int lastFullScreenAdOn = 0;
    /**
     * Last player count parsed from the server, kept so participateInSession can apply it again
     * after switching to expert mode.
     */
    private int mTotalParticipants = 0;

    /**
     * libGDX's PauseableThread calls scoreRunnable over and over until stopThread, so each pass is
     * one sleep plus at most one score upload.
     */
    private PauseableThread scoreThread;

    /**
     * Milliseconds that scoreRunnable sleeps on each pass.
     */
    private static final long THREAD_DELAY = 5000;

    private InternetConnectivitySprite internetConnectivitySprite;

    private WinnerDialog winnerDialog;
    private GameOverDialog gameOverDialog;
    private GamePauseDialog gamePauseDialog;
    private FacebookDialog facebookDialog;
    private PracticeExpertDialog practiceExpertDialog;
    private LeaderBoardDialog leaderBoardDialog;

    private static final int FB_SHARE_SCORE = 5000;
    private static final int FB_SHARE_REWARD_SCORE = 5000;
    private static final int FULLSCREEN_AD_SCORE = 4000;
    /**
     * Session id for practice play; it equals the default used when reading current_session_id, so
     * a lookup with nothing stored matches it.
     */
    private static final int DEFAULT_PRACTICE_SESSION_ID = -1;

    /**
     * Values held in gameState; an int field starts at 0, so a new screen is already RUNNING
     * before init() is called.
     */
    public static final class GameState {
        public static final int RUNNING = 0;
        public static final int PAUSED = 1;
        public static final int WINNER = 2;
        public static final int FAILED = 3;
    }

    private int gameState;

    private boolean isExpertMode;
    private int sessionId;

    private Container<Label> demonClickMessages;
    private Container<Label> expertModeMessage;

    /**
     * Practice screen: no session and not expert mode.
     */
    public GameScreen(BubbleBlastGame game) {
        this(game, DEFAULT_PRACTICE_SESSION_ID, false);
    }

    public GameScreen(BubbleBlastGame game, int sessionId) {
        this(game, sessionId, false);
    }

    /**
     * Only stores the mode and session id; nothing is built until show() runs, so any method that
     * touches mBubbleFactory or toolSprite must not be called before that.
     */
    public GameScreen(BubbleBlastGame game, int sessionId, boolean isExpertMode) {
        super(game);

        this.isExpertMode = isExpertMode;
        this.sessionId = sessionId;
    }

    @Override
    public void onScreenResize(float width, float height) {

    }

    @Override
    public String getScreenName() {
        return GameScreen.class.getSimpleName();
    }

    /**
     * DUMMY sessions show one more player than the server reports, so 7 becomes 8. Does nothing
     * before show() has built toolSprite.
     */
    public void setNumberOfPlayers(int numPlayers) {
        if (toolSprite != null) {
            if (Utils.SESSION_TYPE == Utils.SessionType.DUMMY) {
                toolSprite.setNumberOfPlayers(numPlayers + 1);
            } else {
                toolSprite.setNumberOfPlayers(numPlayers);
            }
        }
    }

    /**
     * Acts only once internetConnectivitySprite exists, which is expert mode; no connection blocks
     * bubble clicks and any other connection type allows them again. The banner is shown again if
     * it was hidden, so each change is announced.
     */
    public void networkStateChange(int connectionType) {
        if (internetConnectivitySprite != null) {
            if (connectionType == Utils.ConnectionType.NONE) {
                internetConnectivitySprite.setHeader("[RED]NO NETWORK DETECTED!", true);
                mBubbleFactory.setClickDisabled(true);
            } else {
                internetConnectivitySprite.setHeader("[GREEN]CONNECTED TO INTERNET", true);
                mBubbleFactory.setClickDisabled(false);
            }

            if (!internetConnectivitySprite.isVisible()) {
                internetConnectivitySprite.show();
            }
        }
    }

    /**
     * Ends an expert session: the named player is compared with this device's display name to
     * choose the winner or the game-over dialog, and each is guarded by isShowingDialog so a
     * repeated call does not replay the sound or save again. In both cases the score thread stops
     * and one last updateScore with the current score is sent as mLastScoreUpdateCall. In practice
     * mode the call is ignored.
     */
    public void endSession(String displayName) {
        if (isExpertMode) {
            if (displayName.equals(Utils.USER_DISPLAY_NAME)) {
                if (!winnerDialog.isShowingDialog()) {
                    save();
                    game.musicManager.playSound(4);
                    gameState = GameState.WINNER;
                    winnerDialog.show();
                }
            } else {
                if (!gameOverDialog.isShowingDialog()) {
                    game.musicManager.playSound(3);
                    gameState = GameState.FAILED;
                    gameOverDialog.setScore(toolSprite.getBestScore());
                    gameOverDialog.show();
                }
            }
            if (scoreThread.isAlive()) scoreThread.stopThread();
            // MAKE LAST SCORE UPDATED CALL
            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
            mLastScoreUpdateCall = apiService.updateScore(toolSprite.getScore());
            mLastScoreUpdateCall.enqueue(this);
        }
    }

    @Override
    public void show() {
        super.show();

        // AssetManager.get throws if this texture has not been loaded yet.
        bgSprite = new Sprite(this.game.assetManager.get("img/bg/game_bg.png", Texture.class));

        game.event.notify("Game Screen", 5);

        // Bubble Factory
        mBubbleFactory = new BubbleFactory(this.game);
        mBubbleFactory.construct();
        // construct() runs before the listener is set and before show(); with the listener set,
        // the factory's pause button and game events reach this screen.
        mBubbleFactory.setPauseItemClickListener(this);
        mBubbleFactory.show();

        // tool sprite
        toolSprite = new ToolSprite(this.game, isExpertMode);
        this.stage.addActor(toolSprite);
        toolSprite.setBounds(0, 0, Constants.screenWidth, Constants.screenHeight);
        toolSprite.show();
        toolSprite.setToolClickListener(this);

        if (isExpertMode) {
            // check if same session id then restore score from recent session
            if (sessionId == game.recordPreference.getInteger("current_session_id", -1)) {
                toolSprite.setScore(game.recordPreference.getInteger("saved_score", 0));
                toolSprite.setBestScore(game.recordPreference.getInteger("saved_top_score", 0));
                toolSprite.setLastUpdatedScore(game.recordPreference.getInteger("saved_top_score", 0));
                // Restores the share band, so a restored 12,000 gives 2 and the dialog waits until
                // 15,000.
                lastFbDialogOn = toolSprite.getScore() / FB_SHARE_SCORE;
            } else {
                save();
            }
        }

        // Computed after any restore so that the band matches the restored score: 9,000 gives 2,
        // and the next notice waits until 12,000.
        lastFullScreenAdOn = toolSprite.getScore() / FULLSCREEN_AD_SCORE;

        //refresh screen message
        setDemonClickMessage();

        // expert mode message
        setExpertModeMessage();

        // dialog initation
        gameOverDialog = new GameOverDialog(this.game);
        // All dialogs are created after toolSprite and share one click listener, this screen;
        // onDialogClicked tells them apart by button tag.
        gameOverDialog.setDialogClickListener(this);

        winnerDialog = new WinnerDialog(this.game);
        winnerDialog.setDialogClickListener(this);

        gamePauseDialog = new GamePauseDialog(this.game);
        gamePauseDialog.setDialogClickListener(this);

        leaderBoardDialog = new LeaderBoardDialog(this.game);
        leaderBoardDialog.setDialogClickListener(this);

        practiceExpertDialog = new PracticeExpertDialog(this.game);
        practiceExpertDialog.setDialogClickListener(this);

        facebookDialog = new FacebookDialog(game);
        // The reward the share dialog offers is the same amount that fbShareSuccess grants.
        facebookDialog.shareReward = FB_SHARE_REWARD_SCORE;
        facebookDialog.setDialogClickListener(this);

        // internet connection status
        if (isExpertMode) {
            // Built here only in expert mode, and participateInSession builds it when practice
            // play switches to expert. networkStateChange and keyUp treat a null sprite as
            // practice mode.
            internetConnectivitySprite = new InternetConnectivitySprite(game);
            internetConnectivitySprite.setBounds((Constants.screenWidth - (Constants.screenWidth * .4f)) / 2, Constants.toolSpriteY, Constants.screenWidth * .4f, Constants.btnHeight);
            internetConnectivitySprite.construct();
            internetConnectivitySprite.setConnectivitySpriteCloseListener(this);
        }

        // No of Users Playing Tool Div
        showLoader();
        // First request of the start-up chain. Its response sets the player count and, in expert
        // mode, asks for session detail, whose response asks for server time to start the
        // countdown.
        ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
        mGetTotalParticipantsCall = apiService.getTotalParticipation();
        mGetTotalParticipantsCall.enqueue(this);

        if (isExpertMode) {
            game.event.notify(0, 2);

            // Started only in expert mode; the first upload check comes after THREAD_DELAY.
            scoreThread = new PauseableThread(scoreRunnable);
            scoreThread.start();
        }

        game.event.notify("", 11);
    }

    public void init() {
        gameState = GameState.RUNNING;
    }

    /**
     * In expert mode writes the session id, score and best score as three separately flushed puts,
     * then stores the high score in either mode; toolSprite must already exist.
     */
    public void save() {
        if (isExpertMode) {
            game.recordPreference
                    .putInteger("current_session_id", sessionId)
                    .flush();
            game.recordPreference
                    .putInteger("saved_score", toolSprite.getScore())
                    .flush();
            game.recordPreference
                    .putInteger("saved_top_score", toolSprite.getBestScore())
                    .flush();
        }
        saveHighScore();
    }

    /**
     * Stores toolSprite's best score under saved_high_score whatever the mode.
     */
    public void saveHighScore() {
        game.recordPreference
                .putInteger("saved_high_score", toolSprite.getBestScore())
                .flush();
    }

    @Override
    public void render(float delta) {

        // Clears to transparent black. The layers then go background, bubbles, stage actors such
        // as the tool bar and messages, then dialogs and the connectivity banner, so each later
        // layer covers the earlier ones.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Only the background is drawn inside this begin/end pair; the later draw calls receive
        // the batch after end().
        batch.begin();

        // Game Background
        if (bgSprite != null) {
            batch.draw(bgSprite, 0, 0, Constants.screenWidth, Constants.screenHeight);
        }

        batch.end();

        if (mBubbleFactory != null) {
            mBubbleFactory.draw(batch);
        }

        // act() runs after draw(), so the actions on the message containers advance after the
        // frame has been drawn.
        stage.draw();
        stage.act();

        // Winner Dialog
        if (winnerDialog != null) {
            winnerDialog.draw(batch);
        }

        // Game Over Dialog
        if (gameOverDialog != null) {
            gameOverDialog.draw(batch);
        }

        // Game Pause Dialog
        if (gamePauseDialog != null) {
            gamePauseDialog.draw(batch);
        }

        // practice - expert dialog
        if (practiceExpertDialog != null) {
            practiceExpertDialog.draw(batch);
        }

        // leader board dialog
        if (leaderBoardDialog != null) {
            leaderBoardDialog.draw(batch);
        }

        // facebook dialog
        if (facebookDialog != null) {
            facebookDialog.draw(batch);
        }

        // internet connection
        if (internetConnectivitySprite != null) {
            internetConnectivitySprite.draw(batch);
        }

        super.render(delta);
    }

    /**
     * Back first closes the connectivity banner if it is showing. In FAILED state it only sets
     * RUNNING and returns false. In RUNNING or WINNER it opens the pause dialog with the best
     * score, saves the game, pauses the tools and the bubbles, and returns true to consume the
     * key. While already PAUSED it does nothing and returns false.
     */
    @Override
    public boolean keyUp(int keycode) {
        if (keycode == Input.Keys.BACK) {
            if (internetConnectivitySprite != null && internetConnectivitySprite.isVisible()) {
                internetConnectivitySprite.hide();
                return super.keyUp(keycode);
            }

            if (gameState == GameState.FAILED) {
                gameState = GameState.RUNNING;
            } else if (gameState != GameState.PAUSED) {
                gameState = GameState.PAUSED;
                gamePauseDialog.showWithScore(toolSprite.getBestScore());
                game.save();
                toolSprite.pause();
                mBubbleFactory.pause();
                return true;
            }
        }
        return false;
    }

    /**
     * libGDX calls this when the app goes to the background; saving happens only in RUNNING or
     * PAUSED, so WINNER and FAILED leave the stored values as they are.
     */
    @Override
    public void pause() {
        Gdx.app.log("wzb", "game screen paused!");
        switch (gameState) {
            case GameState.RUNNING:
                // falls through
            case GameState.PAUSED:
                game.save();
                save();
                break;

        }
    }

    /**
     * mBubbleFactory is disposed without a null check, so show() must have run first; every dialog
     * is checked. clock.cancel() stops the countdown Timer and its thread.
     */
    @Override
    public void dispose() {
        mBubbleFactory.dispose();

        // winner dialog
        if (winnerDialog != null) {
            winnerDialog.dispose();
        }

        // game over
        if (gameOverDialog != null) {
            gameOverDialog.dispose();
        }

        // game pause dialog
        if (gamePauseDialog != null) {
            gamePauseDialog.dispose();
        }

        // leader board dialog
        if (leaderBoardDialog != null) {
            leaderBoardDialog.dispose();
        }

        // facebook dialog
        if (facebookDialog != null) {
            facebookDialog.dispose();
        }

        // practice expert dialog
        if (practiceExpertDialog != null) {
            practiceExpertDialog.dispose();
        }

        if (clock != null) {
            clock.cancel();
        }

        super.dispose();
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Touch y grows downward while the bubble field's y grows upward, so it is flipped: with
        // screenHeight 1920, a touch at y 100 is tested at 1820.
        Bubble hitBubble = mBubbleFactory.clicked(screenX, (int) (Constants.screenHeight - screenY));
        if (hitBubble != null) {
            if (hitBubble.getPointValue() != 0) {
                game.musicManager.playSound(1);
            } else {
                // a zero-point bubble resets the score
                game.musicManager.playSound(7);
                // Both band counters return to 0, and save() runs before initScore, so the stored
                // scores are the ones from before the reset.
                lastFbDialogOn = 0;
                lastFullScreenAdOn = 0;
                save();
                toolSprite.initScore();
            }
        }
        return false;
    }

    @Override
    public void onScoreUpdate(int score) {
        // An extra sound plays when the value passed in is 1000 or more.
        if (score >= 1000) {
            game.musicManager.playSound(12);
        }
        toolSprite.updateScore(score);
        if (isExpertMode) {
            game.event.notify(score, 3);

            // Integer division gives the band: going from 4,800 to 5,200 changes 0 to 1, so the
            // new band is stored and the share dialog opens unless it is already open. Only expert
            // mode offers it.
            if (toolSprite.getScore() / FB_SHARE_SCORE != lastFbDialogOn) {
                lastFbDialogOn = toolSprite.getScore() / FB_SHARE_SCORE;

                if (facebookDialog != null && !facebookDialog.isShowingDialog()) {
                    facebookDialog.show();
                }
            }
        }

        // Same band check with 4000, in either mode: going from 3,900 to 4,100 moves from 0 to 1
        // and sends one notice. Any change of band counts, a drop as well as a rise.
        if (toolSprite.getScore() / FULLSCREEN_AD_SCORE != lastFullScreenAdOn) {
            lastFullScreenAdOn = toolSprite.getScore() / FULLSCREEN_AD_SCORE;
            game.event.notify("", 13);
        }
    }

    /**
     * The one container is added to the stage again each time; addMessageAction ends by removing
     * it, so it can be shown again later.
     */
    @Override
    public void onDemonAppeared() {
        if (demonClickMessages != null) {
            this.stage.addActor(demonClickMessages);
            addMessageAction(demonClickMessages);
        }
    }

    @Override
    public void onPauseClicked(boolean isPause) {
        // The pause button is ignored after winning. Pausing shows the pause dialog with the best
        // score and saves the game; resuming here only calls mBubbleFactory.play(), while dialog
        // tag 2 also resumes toolSprite.
        if (gameState != GameState.WINNER) {
            gameState = isPause ? GameState.PAUSED : GameState.RUNNING;
            if (gameState == GameState.PAUSED) {
                gamePauseDialog.showWithScore(toolSprite.getBestScore());
                game.save();
                mBubbleFactory.pause();
            } else {
                mBubbleFactory.play();
            }
        }
    }

    @Override
    public void onConnectivitySpriteClose() {

    }

    @Override
    public void onScoreClicked() {

    }

    /**
     * Asks for the current leaderboard; the matching branch in onResponse fills and shows
     * leaderBoardDialog on the render thread.
     */
    @Override
    public void onLeaderBoardClicked() {
        // Fetch leader board
        if (leaderBoardDialog != null) {
            showLoader();
            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
            mLeaderBoardCall = apiService.getCurrentLeaderboard();
            mLeaderBoardCall.enqueue(this);
        }
    }

    @Override
    public void onExpertClicked() {
        // Fetch session details; the response decides which dialog to show
        showLoader();
        // Outside expert mode, the session-detail reply fills practiceExpertDialog with either the
        // fee and prize or the session hours.
        ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
        mGetSessionDetailCall = apiService.getSessionDetail();
        mGetSessionDetailCall.enqueue(this);
    }

    /**
     * Dispatches on the button tag of whichever dialog was clicked; each branch below handles one
     * tag.
     */
    @Override
    public void onDialogClicked(int btnTag) {
        super.onDialogClicked(btnTag);

        // resume game
        if (btnTag == 2) {
            gameState = GameState.RUNNING;
            gamePauseDialog.hide();
            toolSprite.play();
            mBubbleFactory.play();
        }
        // restart game
        else if (btnTag == 3) {
            gamePauseDialog.hide();

            // The score thread is stopped before dispose; the new screen has the same session id
            // and mode, so in expert mode its show() restores the saved scores.
            if (isExpertMode) if (scoreThread != null && scoreThread.isAlive())
                scoreThread.stopThread();
            dispose();
            game.setScreen(new GameScreen(game, sessionId, isExpertMode));
        }
        // go to dashboard
        else if (btnTag == 4) {
            gamePauseDialog.hide();
            // Saves first. In expert mode the switch to DashboardScreen waits for the
            // outFromSession reply and happens only on a 200 code.
            save();

            if (isExpertMode) {
                if (scoreThread != null && scoreThread.isAlive()) scoreThread.stopThread();
                showLoader();
                ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                mOutFromSessionCall = apiService.outFromSession();
                mOutFromSessionCall.enqueue(this);
            } else {
                dispose();
                game.setScreen(new DashboardScreen(game));
            }

        }
        // leader board
        else if (btnTag == 7) {
            // The result dialog is hidden so the leaderboard shows on its own; tag 8 reopens the
            // one that matches gameState.
            if (gameState == GameState.WINNER) {
                winnerDialog.hide();
            }

            if (gameState == GameState.FAILED) {
                gameOverDialog.hide();
            }

            // Fetch leader board
            // Show Loader
            if (leaderBoardDialog != null) {
                showLoader();
                ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                mLeaderBoardCall = apiService.getLeaderboard(10);
                mLeaderBoardCall.enqueue(this);
            }
        }
        // look back
        else if (btnTag == 8) {
            leaderBoardDialog.hide();
            if (gameState == GameState.WINNER) {
                winnerDialog.show();
            }

            if (gameState == GameState.FAILED) {
                gameOverDialog.show();
            }
        }
        // Exit game
        else if (btnTag == 9) {
            if (gameState == GameState.WINNER) {
                winnerDialog.hide();
            }

            if (gameState == GameState.FAILED) {
                gameOverDialog.hide();
            }

            // As with tag 4, expert mode leaves the session on the server before going to the
            // dashboard, while practice mode switches at once.
            if (isExpertMode) {
                // Make API call for exit from session
                showLoader();
                ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                mOutFromSessionCall = apiService.outFromSession();
                mOutFromSessionCall.enqueue(this);
            } else {
                dispose();
                game.setScreen(new DashboardScreen(game));
            }
        }
        // join expert mode, paying first if needed
        else if (btnTag == 10) {
            game.musicManager.playSound(0);
            // Ignored after winning. A session marked paid or free goes straight to
            // participateInSession(true). Otherwise the game pauses and a payment checksum is
            // requested; the amount has .00 appended, so an entry fee of 50 is sent as 50.00.
            if (practiceExpertDialog != null && gameState != GameState.WINNER) {
                if (practiceExpertDialog.hasPaidForExpertMode()) {
                    participateInSession(true);
                } else {
                    if (gameState != GameState.PAUSED) {
                        gameState = GameState.PAUSED;
                        game.save();
                        mBubbleFactory.pause();
                    }

                    // Runs on the render thread, where currentOrderId and customerId (display
                    // name, underscore, session id) are set just before the request; the checksum
                    // reply reads both fields back to build the transaction.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showLoader();
                            currentOrderId = getUniqueOrderId();
                            customerId = Utils.USER_DISPLAY_NAME + "_" + sessionId;
                            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                            mPayTmChecksumCall = apiService.getPayTmChecksumKey(
                                    Utils.MID,
                                    currentOrderId,
                                    customerId,
                                    Utils.INDUSTRY_TYPE_ID,
                                    "WAP",
                                    txnAmount + ".00",
                                    "5550100100",
                                    "player@mail.example",
                                    Utils.WEBSITE,
                                    Utils.IS_PRODUCTION ? Utils.getCallbackUrl(currentOrderId) : "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp"
                            );
                            mPayTmChecksumCall.enqueue(GameScreen.this);
                        }
                    });

                }
                practiceExpertDialog.hide();
            }
        }
        // later
        else if (btnTag == 11) {
            game.musicManager.playSound(0);
            practiceExpertDialog.hide();
        }
        // facebook share
        else if (btnTag == 13) {
            game.musicManager.playSound(0);
            if (facebookDialog != null && facebookDialog.isShowingDialog()) {
                facebookDialog.hide();
            }
            // Hands the current score to game.event; the reward is granted only when
            // fbShareSuccess is called.
            game.event.notify(toolSprite.getScore(), 8);
        }
        // facebook cancel
        else if (btnTag == 5) {
            game.musicManager.playSound(0);
            if (facebookDialog != null && facebookDialog.isShowingDialog()) {
                facebookDialog.hide();
            }
        }
    }

    /**
     * Countdown state: mCurrentCalendar starts at server time and moves one second per tick,
     * mFinishingCalendar holds the session end, and clock is the Timer that drives timerTask.
     */
    private Date mCurrentTime;
    private Calendar mCurrentCalendar;
    private Calendar mFinishingCalendar;
    private Timer clock;
    /**
     * Runs on the Timer's own thread once a second, so it passes the work to the render thread
     * through postRunnable.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Each tick is handed to the render thread, which owns the sprites.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentCalendar != null && toolSprite != null) {
                        mCurrentCalendar.add(Calendar.SECOND, 1);

                        // Remaining milliseconds are the end time minus the simulated current
                        // time; with 90,000 left, the bar shows "-" followed by that value as
                        // formatted by Utils.MintsSecondFormat. Once the value falls below zero,
                        // clicks are disabled and the task cancels itself, so it does not run
                        // again; the clock Timer stays until dispose.
                        long difference = mFinishingCalendar.getTime().getTime() - mCurrentCalendar.getTime().getTime();
                        if (difference >= 0) {
                            toolSprite.setCurrentTime("-" + Utils.MintsSecondFormat(difference));
                        } else {
                            mBubbleFactory.setClickDisabled(true);
                            timerTask.cancel();
                        }
                    }
                }
            });
        }
    };

    private SessionDetail mSessionDetail;


    /**
     * One pass of the score thread: sleep THREAD_DELAY, then on the render thread upload the best
     * score if it differs from the last uploaded one and the thread is not paused. An interrupt,
     * as from stopThread, only cuts the sleep short; the check after it still runs.
     */
    Runnable scoreRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(THREAD_DELAY);
            } catch (InterruptedException e) {
            }

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    Gdx.app.log("GameScore Check", "BestScore: " + toolSprite.getBestScore() + ", UpdatedScore: " + toolSprite.getLastUpdatedScore() + ", " + Math.abs(toolSprite.getBestScore() - toolSprite.getLastUpdatedScore()));
                    // Example: a best of 12,000 and a last upload of 11,500 differ, so
                    // updateScore(12000) is sent; when the reply succeeds, lastUpdatedScore is set
                    // to toolSprite.getScore() and the next pass compares again.
                    if (Math.abs(toolSprite.getBestScore() - toolSprite.getLastUpdatedScore()) != 0 && !scoreThread.isPaused()) {
                        Gdx.app.log("GameScore Update Call", "" + toolSprite.getBestScore());
                        ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                        mScoreUpdateCall = apiService.updateScore(toolSprite.getBestScore());
                        mScoreUpdateCall.enqueue(GameScreen.this);
                    }
                }
            });
        }
    };

    /**
     * Every Retrofit reply for this screen arrives here. The call is matched against the stored
     * Call fields, and each new request replaces its field, so only a reply to the call a field
     * currently holds is acted on.
     */
    @Override
    public void onResponse(Call<Json_Response> call, Response<Json_Response> response) {
        super.onResponse(call, response);
        // An HTTP error status brings no body; only the player count goes on without one.
        if (response.body() == null && !call.equals(mGetTotalParticipantsCall)) {
            return;
        }
        // A count that does not parse as an int leaves the stored count unchanged. Expert mode
        // then asks for session detail whatever the reply was, which keeps the start-up chain
        // going.
        if (call.equals(mGetTotalParticipantsCall)) {
            if (response.body() != null && response.body().getResponseCode() == 200) {
                try {
                    mTotalParticipants = Integer.parseInt(response.body().getResponseDataString());
                    setNumberOfPlayers(mTotalParticipants);
                } catch (NumberFormatException e) {
                }
            }

            if (isExpertMode) {
                showLoader();
                ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                mGetSessionDetailCall = apiService.getSessionDetail();
                mGetSessionDetailCall.enqueue(this);
            }
        } else if (call.equals(mGetSessionDetailCall)) {
            // Expert mode needs the detail only for its end time, so it goes straight on to server
            // time. Practice mode fills practiceExpertDialog on the render thread and sets
            // Utils.SESSION_TYPE from winnerType, which setNumberOfPlayers reads.
            if (response.body().getResponseCode() == 200) {
                mSessionDetail = response.body().getSessionDetail();
                if (mSessionDetail != null) {
                    if (isExpertMode) {
                        showLoader();
                        ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                        mGetServerTimeCall = apiService.getCurrentServerTime();
                        mGetServerTimeCall.enqueue(this);
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Utils.SESSION_TYPE = mSessionDetail.winnerType.equals("dummy") ? Utils.SessionType.DUMMY : Utils.SessionType.GLOBAL;
                                // Status 0 shows the fee and the prize; an entry fee written as 0,
                                // 0.0 or 0.00 marks the dialog as paid, so tag 10 skips the
                                // checksum request. Any other status marks it paid and shows only
                                // the session hours. Times are formatted as h:mm a, for example
                                // 3:05 PM to 4:05 PM.
                                if (mSessionDetail.paymentStatus == 0) {
                                    Date st = Utils.getFormattedDateFromServer(mSessionDetail.startTime);
                                    Date endTime = Utils.getFormattedDateFromServer(mSessionDetail.endTime);
                                    DateFormat cdt = new SimpleDateFormat("h:mm a");
                                    String sessionString = cdt.format(st) + " to " + cdt.format(endTime);

                                    txnAmount = mSessionDetail.entryFee;
                                    if (txnAmount.equals("0") || txnAmount.equals("0.0") || txnAmount.equals("0.00")) {
                                        practiceExpertDialog.setPaidForExpertMode(true);
                                    } else {
                                        practiceExpertDialog.setPaidForExpertMode(false);
                                    }
                                    practiceExpertDialog.show();
                                    practiceExpertDialog.setNoBtnText("RESUME GAME");
                                    practiceExpertDialog.setText(mSessionDetail.prizeMoney, txnAmount, sessionString);
                                } else {
                                    Date st = Utils.getFormattedDateFromServer(mSessionDetail.startTime);
                                    Date endTime = Utils.getFormattedDateFromServer(mSessionDetail.endTime);
                                    DateFormat cdt = new SimpleDateFormat("h:mm a");
                                    String sessionString = cdt.format(st) + " to " + cdt.format(endTime);

                                    practiceExpertDialog.setPaidForExpertMode(true);
                                    practiceExpertDialog.show();
                                    practiceExpertDialog.setExpertModeText(sessionString);
                                }
                            }
                        });
                    }
                }
            }
        } else if (call.equals(mGetServerTimeCall)) {
            if (response.body().getResponseCode() == 200) {
                ServerTime mServerTime = response.body().getServerTime();

                // Both instants come from server strings, so the countdown does not depend on the
                // device clock: an end of 18:00:00 and a server time of 17:58:30 leave 90,000 ms.
                Date mFinishingTime = Utils.getFormattedDateFromServer(mSessionDetail.endTime);
                mCurrentTime = Utils.getFormattedDateFromServer(mServerTime.date);

                mCurrentCalendar = Calendar.getInstance();
                mCurrentCalendar.setTimeInMillis(mCurrentTime.getTime());

                mFinishingCalendar = Calendar.getInstance();
                mFinishingCalendar.setTimeInMillis(mFinishingTime.getTime());

                toolSprite.setCurrentTime("-" + Utils.MintsSecondFormat(mFinishingCalendar.getTime().getTime() - mCurrentCalendar.getTime().getTime()));
                // A later answer only renews the calendars, which the running clock reads.
                if (clock == null) {
                    clock = new Timer();
                    clock.scheduleAtFixedRate(timerTask, 0L, 1000);
                }
            }
        } else if (call.equals(mPayTmChecksumCall)) {
            // The checksum, together with the order id, customer id and amount used in the
            // request, becomes a PayTmTransaction that is handed to game.event to start payment.
            if (response.body().getResponseCode() == 200) {
                PayTmChecksum checksum = response.body().getPayTmChecksum();
                PayTmTransaction txn = new PayTmTransaction(currentOrderId, customerId, txnAmount + ".00", checksum.checkSumHash);
                // Initate paytm for txn
                game.event.notify(txn, 1);
            }
        } else if (call.equals(mUserHasPaidCall)) {
            // A confirmed payment sends participate, and a successful participate asks for server
            // time again, which sets the calendars and starts the countdown if it is not running.
            if (response.body().getResponseCode() == 200) {
                // success
                showLoader();
                ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                mParticipateCall = apiService.participateInSession();
                mParticipateCall.enqueue(this);
            }
        } else if (call.equals(mParticipateCall)) {
            if (response.body().getResponseCode() == 200) {
                // participate in session
                showLoader();
                ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                mGetServerTimeCall = apiService.getCurrentServerTime();
                mGetServerTimeCall.enqueue(this);
            }
        } else if (call.equals(mLeaderBoardCall)) {
            // Both the header leaderboard button and dialog tag 7 end here; the dialog is filled
            // and shown on the render thread only when the array is present.
            if (response.body().getResponseCode() == 200) {
                final LeaderBoardUser[] mLeaders = response.body().getLeaderBoardUsers();
                if (mLeaders != null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            leaderBoardDialog.setLeaderBoardUser(mLeaders);
                            leaderBoardDialog.show();
                        }
                    });
                }
            }
        } else if (call.equals(mOutFromSessionCall)) {
            // exit success
            if (response.body().getResponseCode() == 200) {
                // The screen switch runs on the render thread; a non-200 reply leaves the player
                // on this screen.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dispose();
                        game.setScreen(new DashboardScreen(game));
                    }
                });
            }
        } else if (call.equals(mScoreUpdateCall)) {
            // On success lastUpdatedScore becomes the current score, and scoreRunnable's next
            // comparison uses that value.
            if (response.body().getResponseCode() == 200) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.log("GameScore Updated", toolSprite.getScore() + "");
                        toolSprite.setLastUpdatedScore(toolSprite.getScore());
                    }
                });
            }
        } else if (call.equals(mLastScoreUpdateCall)) {
            if (response.body().getResponseCode() == 200) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * Each field holds the latest request of its kind so onResponse can match replies; a new
     * request overwrites the field.
     */
    private Call<Json_Response> mParticipateCall;
    private Call<Json_Response> mLeaderBoardCall;
    private Call<Json_Response> mLastScoreUpdateCall;
    private Call<Json_Response> mScoreUpdateCall;
    private Call<Json_Response> mOutFromSessionCall;
    private Call<Json_Response> mPayTmChecksumCall;

    private Call<Json_Response> mUserHasPaidCall;
    private Call<Json_Response> mGetTotalParticipantsCall;
    private Call<Json_Response> mGetSessionDetailCall;
    private Call<Json_Response> mGetServerTimeCall;

    /**
     * Set for the checksum request and used again when the transaction is built; txnAmount is
     * copied from the session's entryFee.
     */
    private String currentOrderId = "";
    private String customerId = "";
    private String txnAmount = "";

    public void participateInSession() {
        participateInSession(false);
    }

    /**
     * Switches this screen to expert mode in place: RUNNING state, bubbles playing, expert tool
     * bar, player count applied again, expert message animated and a new connectivity banner
     * built. The score thread starts only if none exists yet. makePayment true first confirms
     * payment, whose reply sends participate; false sends participate directly.
     */
    public void participateInSession(boolean makePayment) {
        // start current session
        isExpertMode = true;
        gameState = GameState.RUNNING;
        mBubbleFactory.play();
        toolSprite.setExpertMode();
        setNumberOfPlayers(mTotalParticipants);
        if (expertModeMessage != null) {
            this.stage.addActor(expertModeMessage);
            addMessageAction(expertModeMessage);
        }
        // internet connection
        internetConnectivitySprite = new InternetConnectivitySprite(game);
        internetConnectivitySprite.setBounds((Constants.screenWidth - (Constants.screenWidth * .4f)) / 2, Constants.toolSpriteY, Constants.screenWidth * .4f, Constants.btnHeight);
        internetConnectivitySprite.construct();
        internetConnectivitySprite.setConnectivitySpriteCloseListener(this);

        if (scoreThread == null) {
            scoreThread = new PauseableThread(scoreRunnable);
            scoreThread.start();
        }

        // Scores are restored when the saved session id matches; otherwise they are zeroed and
        // saved under this id. A screen built with the practice id -1 and nothing stored also
        // matches, because -1 is the lookup default, and takes the defaults of 0.
        if (sessionId == game.recordPreference.getInteger("current_session_id", -1)) {
            toolSprite.setScore(game.recordPreference.getInteger("saved_score", 0));
            toolSprite.setBestScore(game.recordPreference.getInteger("saved_top_score", 0));
            toolSprite.setLastUpdatedScore(game.recordPreference.getInteger("saved_top_score", 0));
        } else {
            toolSprite.setScore(0);
            toolSprite.setBestScore(0);
            toolSprite.setLastUpdatedScore(0);
            save();
        }

        if (makePayment) {
            // Make API Call for Paid Money
            showLoader();
            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
            mUserHasPaidCall = apiService.userHasPaid();
            mUserHasPaidCall.enqueue(this);

        } else {
            // Make API Call for Participate
            showLoader();
            ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
            mParticipateCall = apiService.participateInSession();
            mParticipateCall.enqueue(this);
        }
    }

    /**
     * Durations are frame counts turned into seconds with the current frame time. At 60 fps, with
     * a delta of about 0.0167, each pulse step takes about 0.067 s, the four pulses between 0.99
     * and 1 take about 0.53 s, and growing to 1 and then shrinking to 0 take about 0.53 s each.
     * The last step removes the container from the stage so it can be added again.
     */
    private void addMessageAction(final Container<Label> messageContainer) {
        Action textScalingStepIn = Actions.scaleTo(.99f, .99f, Gdx.graphics.getDeltaTime() * 4);
        Action textScalingStepOut = Actions.scaleTo(1f, 1f, Gdx.graphics.getDeltaTime() * 4);
        Action textScalingInAndOut = Actions.repeat(4, Actions.sequence(textScalingStepIn, textScalingStepOut));

        Action textScalingUp = Actions.scaleTo(1f, 1f, Gdx.graphics.getDeltaTime() * 32);
        Action textScalingDown = Actions.scaleTo(0, 0, Gdx.graphics.getDeltaTime() * 32);

        messageContainer.addAction(Actions.sequence(textScalingInAndOut, textScalingUp, textScalingDown, Actions.run(new Runnable() {
            public void run() {
                if (messageContainer.hasParent()) {
                    messageContainer.remove();
                }
            }
        })));
    }

    /**
     * Sizes the label to the measured text and centres the container on screen; the origin at its
     * middle makes the scale actions grow and shrink about the centre.
     */
    private void setDemonClickMessage() {
        BitmapFont messageFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 60, Constants.colorTextRed);
        Label.LabelStyle onGameMessagesStyle = new Label.LabelStyle(messageFont, Color.WHITE);

        String message = "Oops! Try again";

        final GlyphLayout layout = new GlyphLayout();
        layout.setText(messageFont, message);

        Label gameMessages = new Label(message, onGameMessagesStyle);
        gameMessages.setBounds(0, 0, layout.width, layout.height);
        gameMessages.setAlignment(Align.center);

        demonClickMessages = new Container<Label>(gameMessages);
        demonClickMessages.setTransform(true);// enable scaling & rotating
        demonClickMessages.setBounds((Constants.screenWidth - layout.width) / 2, (Constants.screenHeight - layout.height) / 2, layout.width, layout.height);
        demonClickMessages.setOrigin(demonClickMessages.getWidth() / 2, demonClickMessages.getHeight() / 2);
    }

    /**
     * Same layout as the demon message, with the expert mode text; participateInSession shows it.
     */
    private void setExpertModeMessage() {
        BitmapFont messageFont = game.fontManager.getFont(FontManager.TYPE_KHAND_BOLD, 60, Constants.colorTextRed);
        Label.LabelStyle onGameMessagesStyle = new Label.LabelStyle(messageFont, Color.WHITE);

        String message = "Expert Mode";

        final GlyphLayout layout = new GlyphLayout();
        layout.setText(messageFont, message);

        Label gameMessages = new Label(message, onGameMessagesStyle);
        gameMessages.setBounds(0, 0, layout.width, layout.height);
        gameMessages.setAlignment(Align.center);

        expertModeMessage = new Container<Label>(gameMessages);
        expertModeMessage.setTransform(true);// enable scaling & rotating
        expertModeMessage.setBounds((Constants.screenWidth - layout.width) / 2, (Constants.screenHeight - layout.height) / 2, layout.width, layout.height);
        expertModeMessage.setOrigin(expertModeMessage.getWidth() / 2, expertModeMessage.getHeight() / 2);
    }

    /**
     * Resumes after a refused payment by setting RUNNING and playing the bubbles again, undoing
     * the pause applied by dialog tag 10.
     */
    public void paymentDeclined() {
        gameState = GameState.RUNNING;
        mBubbleFactory.play();
    }

    /**
     * Grants FB_SHARE_REWARD_SCORE through updateScore, then recomputes both bands from the new
     * score so the reward itself does not raise another share dialog or ad notice; for example, a
     * new score of 9,900 sets the bands to 1 and 2.
     */
    public void fbShareSuccess() {
        toolSprite.updateScore(FB_SHARE_REWARD_SCORE);
        lastFbDialogOn = toolSprite.getScore() / FB_SHARE_SCORE;
        lastFullScreenAdOn = toolSprite.getScore() / FULLSCREEN_AD_SCORE;
    }
}
