/*
 * Builds the login form on its stage and sends the entered name and password to the server, with
 * the screen itself as the callback for each reply. A tap on LOGIN first runs checkInput, which
 * marks an empty field and stops there; otherwise the login call goes out and the loader shows. A
 * successful login stores the token and display name in Utils, then a second call fetches the game
 * config. The screen disposes itself and opens the dashboard only when that reply arrives with
 * code 200. Both replies land in onResponse, which tells them apart by the call fields they were
 * stored in.
 */
package com.dorneVex.bubbleBlast.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dorneVex.bubbleBlast.BubbleBlastGame;
import com.dorneVex.bubbleBlast.Constants;
import com.dorneVex.bubbleBlast.FontManager;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.api.ApiClient;
import com.dorneVex.bubbleBlast.api.ApiInterface;
import com.dorneVex.bubbleBlast.graphics.DropDownRectangle;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.models.User;
import com.dorneVex.bubbleBlast.sprite.LoginBgSprite;

import retrofit2.Call;
import retrofit2.Response;

/**
 * User name and password, LOGIN and a way to sign up. A login stores the access token and the
 * player's name, then loads the game config before the dashboard opens.
 */
public class LoginScreen extends ScreenAdapterBase {

    private TextureAtlas gameAtlas;

    private TextField userNameTextField, passwordTextField;
    private TextButton loginBtn, signUpBtn;

    private Label errorLabel;
    private DropDownRectangle errorRectangle;

    /**
     * Kept so onResponse can tell which request a reply belongs to; each holds only the latest
     * call of its kind.
     */
    private Call<Json_Response> mLoginCall, mGameConfigCall;

    /**
     * Null when the screen opens without a registered player, and then the name field starts
     * empty.
     */
    private User mUser;

    public LoginScreen(BubbleBlastGame game) {
        this(game, null);
    }

    /**
     * After registering, the new player's name is filled in.
     */
    public LoginScreen(BubbleBlastGame game, User user) {
        super(game);
        mUser = user;
    }

    @Override
    public String getScreenName() {
        return LoginScreen.class.getSimpleName();
    }

    @Override
    public void onScreenResize(float width, float height) {

    }

    @Override
    public void show() {
        game.event.notify("Login Screen", 5);

        // The atlas must already be loaded in the asset manager; get only looks it up.
        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        Image bgImage = new Image(game.assetManager.get("img/bg/bg_common.png", Texture.class));
        bgImage.setBounds(0, 0, Constants.screenWidth, Constants.screenHeight);
        stage.addActor(bgImage);

        TextField.TextFieldStyle textStyle = RegisterScreen.getTextFieldStyle(game);

        //User Name
        LoginBgSprite userNameSprite = new LoginBgSprite();
        // The name row sits one row height plus one gap above the password row, which is at
        // loginTextY.
        userNameSprite.setBounds(Constants.loginTextX, Constants.loginTextY + Constants.loginTextHeight + Constants.loginTextGap, Constants.loginTextWidth, Constants.loginTextHeight);
        stage.addActor(userNameSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("user_name_icn"))));

        userNameTextField = new TextField(mUser != null ? mUser.displayName : "", textStyle);
        // The field starts 1.2 button widths into its row and is 1.4 button widths narrower than
        // the row; with btnWidth 50 and loginTextWidth 400 it starts 60 in, is 330 wide and ends
        // 10 short of the row's right edge.
        userNameTextField.setBounds(userNameSprite.getX() + 1.2f * Constants.btnWidth, userNameSprite.getY(), Constants.loginTextWidth - 1.4f * Constants.btnWidth, Constants.loginTextHeight);
        userNameTextField.setMessageText("User name");
        stage.addActor(userNameTextField);

        //Password
        LoginBgSprite passSprite = new LoginBgSprite();
        passSprite.setBounds(Constants.loginTextX, Constants.loginTextY, Constants.loginTextWidth, Constants.loginTextHeight);
        stage.addActor(passSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("password_icn"))));

        passwordTextField = new TextField("", textStyle);
        passwordTextField.setBounds(passSprite.getX() + 1.2f * Constants.btnWidth, passSprite.getY(), Constants.loginTextWidth - 1.4f * Constants.btnWidth, Constants.loginTextHeight);
        passwordTextField.setMessageText("Password");
        passwordTextField.setPasswordMode(true);
        passwordTextField.setPasswordCharacter('*');
        stage.addActor(passwordTextField);

        //Login Button
        RoundedCornerRectangle btnLoginBg = new RoundedCornerRectangle(passSprite.getX(), passSprite.getY() - Constants.loginTextHeight - Constants.loginTextGap,
                Constants.loginTextWidth, Constants.loginTextHeight, Constants.loginTextHeight / 4.0f, 1, Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque);
        stage.addActor(btnLoginBg);

        // The rounded rectangle one row below the password row gives the button its look: corners
        // a quarter of the row height, a 1-pixel border. The button over it has a style holding
        // only a font, so the rectangle shows through.
        TextButton.TextButtonStyle loginStyle = new TextButton.TextButtonStyle();
        loginStyle.font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorTextYellow);
        loginBtn = new TextButton("LOGIN", loginStyle);
        loginBtn.setBounds(btnLoginBg.getX(), btnLoginBg.getY(), Constants.loginTextWidth, Constants.loginTextHeight);
        // Both buttons share one listener, which tells them apart by the actor it is attached to.
        loginBtn.addListener(btnClickListener);
        stage.addActor(loginBtn);

        //Sign Up
        TextButton.TextButtonStyle signUpStyle = new TextButton.TextButtonStyle();
        signUpStyle.font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 14, Constants.colorBlueOpaque);
        signUpBtn = new TextButton("NEW USER? SIGN UP", signUpStyle);
        // Sign-up sits below the login button by its own height plus its own gap, with the same
        // left edge and width.
        signUpBtn.setBounds(btnLoginBg.getX(), btnLoginBg.getY() - Constants.forgotPassTextHeight - Constants.forgotPassTextGap, Constants.loginTextWidth, Constants.forgotPassTextHeight);
        signUpBtn.addListener(btnClickListener);
        stage.addActor(signUpBtn);

        // Runs after every actor is added; the base puts the stage and this screen into the input
        // multiplexer, makes it the input processor and looks up the loader image.
        super.show();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
        stage.act();

        // Called after the stage draws, so the base's dialogs and loader appear over the form.
        super.render(delta);
    }

    /**
     * A field initializer, so it is set during construction and is in place before show attaches
     * it to the buttons.
     */
    EventListener btnClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);
            Gdx.input.setOnscreenKeyboardVisible(false);

            if (event.getListenerActor() == loginBtn) {
                if (checkInput()) {
                    ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                    // Both values are sent trimmed of surrounding spaces.
                    mLoginCall = apiService.login(userNameTextField.getText().trim(), passwordTextField.getText().trim());
                    // Replies come back to this screen's onResponse or the base's onFailure, and
                    // either one hides the loader shown next.
                    mLoginCall.enqueue(LoginScreen.this);
                    showLoader();
                }
            } else if (event.getListenerActor() == signUpBtn) {
                // Frees this screen's dialogs, stage and batch before the register screen replaces
                // it; this screen is not used again.
                dispose();
                game.setScreen(new RegisterScreen(game));
            }
        }
    };

    /**
     * An empty field gets the "?" marker beside it, as on the register screen.
     */
    private boolean checkInput() {
        // errorLabel and errorRectangle are always set together below, so a non-null label means
        // there is a marker to take down. Clearing it first keeps at most one marker on screen.
        if (errorLabel != null) {
            errorLabel.remove();
            errorRectangle.remove();
        }
        // The name is checked first, so when both fields are empty the marker goes beside the
        // name. The name counts as empty when it is blank after trimming, the password only when
        // it has no characters at all.
        TextField emptyField = userNameTextField.getText().trim().isEmpty() ? userNameTextField
                : passwordTextField.getText().isEmpty() ? passwordTextField : null;
        if (emptyField == null) {
            return true;
        }

        // The marker box is one button in size, level with the field and 0.8 button widths past
        // its right edge, with its pointer on its left side toward the field.
        errorRectangle = new DropDownRectangle(emptyField.getX() + emptyField.getWidth() + 0.8f * Constants.btnWidth,
                emptyField.getY(), Constants.btnWidth, Constants.btnHeight, Constants.settingsDropCornerRadius,
                RoundedCornerRectangle.PointerPosition.left, 2.0f, Constants.colorPopupBlackBg, Constants.colorBlueOpaque);
        stage.addActor(errorRectangle);

        errorLabel = new Label("?", new Label.LabelStyle(game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 22), Constants.colorBlueOpaque));
        errorLabel.setAlignment(Align.center);
        errorLabel.setBounds(errorRectangle.getX(), errorRectangle.getY(), errorRectangle.getWidth(), errorRectangle.getHeight());
        stage.addActor(errorLabel);
        return false;
    }

    @Override
    public void onResponse(Call<Json_Response> call, Response<Json_Response> response) {
        // The base hides the loader for every reply, so the config request below shows it again.
        super.onResponse(call, response);
        // An HTTP error status brings no body, and the screen stays as it is.
        if (response.body() == null) {
            return;
        }

        if (call.equals(mLoginCall)) {
            if (response.body().getResponseCode() == 200) {
                // The token and name go into static fields of Utils, where they outlast this
                // screen.
                Utils.ACCESS_TOKEN = response.body().getToken().accessToken;
                Utils.USER_DISPLAY_NAME = response.body().getUser().displayName;

                showLoader();
                mGameConfigCall = ApiClient.GetClient().create(ApiInterface.class).getGameConfig();
                mGameConfigCall.enqueue(this);
            } else {
                // Any other login code shows the server's message in an alert, and the fields stay
                // as typed.
                showAlert(response.body().getResponseMsg());
            }
        } else if (call.equals(mGameConfigCall)) {
            // A config reply with another code, or with no config, leaves the player on this
            // screen with the loader already hidden; nothing else happens.
            if (response.body().getResponseCode() == 200 && response.body().getGameConfig() != null) {
                Utils.GAME_CONFIG = response.body().getGameConfig();
                // Posted so dispose and setScreen run on the render thread, at the start of a
                // later frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dispose();
                        game.setScreen(new DashboardScreen(game, true));
                    }
                });
            }
        }
    }
}
