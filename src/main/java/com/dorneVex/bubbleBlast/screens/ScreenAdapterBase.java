/*
 * Gives every screen a stage on a screen-sized viewport with its own batch, and an input
 * multiplexer that the stage and the screen join when show runs. render draws the quit and
 * forced-logout dialogs, and also a spinning loader while a request is pending. Server calls use
 * the screen as their Retrofit callback: the base hides the loader on any reply and shows an alert
 * on a failure. A subclass such as the login screen overrides onResponse and calls super first.
 * BACK opens the quit dialog, and dialog button codes come back through onDialogClicked.
 */
package com.dorneVex.bubbleBlast.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.api.ApiClient;
import com.dorneVex.bubbleBlast.api.ApiInterface;
import com.dorneVex.bubbleBlast.dialog.DialogBase;
import com.dorneVex.bubbleBlast.dialog.ForceLogoutDialog;
import com.dorneVex.bubbleBlast.dialog.OkMessageDialog;
import com.dorneVex.bubbleBlast.dialog.QuitDialog;
import com.dorneVex.bubbleBlast.models.Json_Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen: its stage and batch, the input multiplexer that dialogs and panels join,
 * the loader, the quit and forced-logout dialogs, and the answer to every server call.
 */
public abstract class ScreenAdapterBase extends ScreenAdapter
        implements InputProcessor, Callback<Json_Response>, DialogBase.DialogClickListener {

    protected BubbleBlastGame game;
    protected Stage stage;
    protected SpriteBatch batch;

    private Viewport viewport;
    private InputMultiplexer inputMultiplexer;

    private QuitDialog quitDialog;
    private ForceLogoutDialog forceLogoutDialog;

    /**
     * Volatile so a change made on any thread is seen by the render loop.
     */
    private volatile boolean isLoaderShowing = false;
    private TextureRegion loaderRegion;
    /**
     * Degrees; it falls by 360 each second while the loader shows, so at 60 frames a second it
     * turns 6 degrees a frame, one full turn each second.
     */
    private float loaderRotation = 0;

    public ScreenAdapterBase(BubbleBlastGame game) {
        this.game = game;
        viewport = new ScreenViewport();
        batch = new SpriteBatch();
        // The stage is handed this batch rather than making its own, so the stage does not dispose
        // it and dispose below frees it separately.
        stage = new Stage(viewport, batch);
        inputMultiplexer = new InputMultiplexer() {
            // The desktop has no BACK key; Escape stands for it there.
            @Override
            public boolean keyUp(int keycode) {
                // Only key-up is remapped; keyDown passes Escape through unchanged.
                return super.keyUp(keycode == Input.Keys.ESCAPE ? Input.Keys.BACK : keycode);
            }
        };
    }

    public abstract void onScreenResize(float width, float height);

    public abstract String getScreenName();

    public Viewport getViewport() {
        return viewport;
    }

    public InputMultiplexer getInputMultiplexer() {
        return inputMultiplexer;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Dialogs shown before this runs keep their place in front of the stage and the screen.
     */
    @Override
    public void show() {
        // The stage goes in before this screen, so its widgets see each event first. This screen's
        // handlers, such as BACK in keyUp, act only on what the stage leaves unhandled.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        loaderRegion = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class).findRegion("loader");
    }

    @Override
    public void render(float delta) {
        // When a subclass calls this after drawing its stage, as the login screen does, the
        // dialogs land on top of it.
        if (quitDialog != null) {
            quitDialog.draw(batch);
        }
        if (forceLogoutDialog != null) {
            forceLogoutDialog.draw(batch);
        }
        // Drawn last, over the dialogs too.
        if (isLoaderShowing) {
            loaderRotation -= 360 * delta;
            batch.begin();
            // Centred on screen, with its origin at its own centre so it spins in place; the scale
            // stays 1.
            batch.draw(loaderRegion, (Constants.screenWidth - Constants.loaderWidth) / 2, (Constants.screenHeight - Constants.loaderHeight) / 2,
                    Constants.loaderWidth / 2, Constants.loaderHeight / 2, Constants.loaderWidth, Constants.loaderHeight, 1, 1, loaderRotation);
            batch.end();
        }
    }

    @Override
    public void resize(int width, int height) {
        // The true flag recentres the camera, so for this ScreenViewport world coordinates match
        // window pixels, with the origin at the bottom-left.
        viewport.update(width, height, true);
        onScreenResize(width, height);
    }

    public void showLoader() {
        isLoaderShowing = true;
    }

    private void hideLoader() {
        isLoaderShowing = false;
    }

    /**
     * Asks whether to quit; on BACK unless a screen keeps BACK for itself.
     */
    private void showQuitDialog() {
        // Created once and kept; a BACK while it is already showing does not open it again.
        if (quitDialog == null) {
            quitDialog = new QuitDialog(game);
            quitDialog.setDialogClickListener(this);
        }
        if (!quitDialog.isShowingDialog()) {
            quitDialog.show();
        }
    }

    /**
     * Tells the player that the account was logged in elsewhere, and logs out after a countdown.
     */
    public void showForceLogoutDialog() {
        // Built once and reused, and not shown again while already up.
        if (forceLogoutDialog == null) {
            forceLogoutDialog = new ForceLogoutDialog(game);
            forceLogoutDialog.setDialogClickListener(this);
        }
        if (!forceLogoutDialog.isShowingDialog()) {
            forceLogoutDialog.show();
        }
    }

    /**
     * Codes 0 and 1 come from the quit dialog (stay, quit), 12 from the forced logout; the
     * screens handle the others after this.
     */
    @Override
    public void onDialogClicked(int btnTag) {
        if (btnTag == 0) {
            quitDialog.hide();
        } else if (btnTag == 1) {
            Gdx.app.exit();
        } else if (btnTag == 12) {
            // Deferred, so the dialog's click or tick ends before the screen is disposed.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The dialog is hidden before dispose frees it, and the token in Utils is
                    // cleared so the new login screen starts without it.
                    forceLogoutDialog.hide();
                    Utils.ACCESS_TOKEN = "";
                    dispose();
                    game.setScreen(new LoginScreen(game));
                }
            });
        }
    }

    public String getUniqueOrderId() {
        // "ORDER" followed by the current time in milliseconds since the epoch.
        return "ORDER" + System.currentTimeMillis();
    }

    /**
     * Hands the push token of this device to the server.
     */
    public void setFcmToken(String token) {
        ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
        // The reply comes to this screen's onResponse. A subclass that overrides it sees this
        // reply too and has to tell it apart from its own calls, as the login screen does by
        // comparing call fields.
        apiService.updateFcmToken(token).enqueue(this);
    }

    @Override
    public void onResponse(Call<Json_Response> call, Response<Json_Response> response) {
        // Hides the loader for every reply, error statuses included; reading the body is left to
        // subclasses.
        hideLoader();
    }

    @Override
    public void onFailure(Call<Json_Response> call, Throwable t) {
        hideLoader();
        // Logged with the screen's name as tag, then one generic alert whatever the cause.
        Gdx.app.error(getScreenName(), "Server call failed", t);
        showAlert("Could not reach the server. Please check your connection.");
    }

    /**
     * An alert with an Ok button; may be called from any thread.
     */
    protected void showAlert(final String message) {
        // Posted so the dialog is built and shown on the render thread; each call makes a new
        // dialog, so two alerts give two dialogs.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
                okMessageDialog.setHeader("Alert!").setBody(message).setOkBtn("Ok", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.musicManager.playSound(0);
                        okMessageDialog.hide();
                    }
                });
                okMessageDialog.show();
            }
        });
    }

    @Override
    public void dispose() {
        // The dialogs exist only once they have been shown, hence the null checks.
        if (quitDialog != null) {
            quitDialog.dispose();
        }
        if (forceLogoutDialog != null) {
            forceLogoutDialog.dispose();
        }
        stage.dispose();
        // Needed because the stage was handed this batch and leaves it to its owner.
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (keycode == Input.Keys.BACK) {
            // Returning true marks BACK as handled.
            showQuitDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The screen itself takes no touches and passes each one on.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
