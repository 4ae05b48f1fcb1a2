/*
 * Runs the sign-up screen: show builds a scrollable form with user name, email, password and
 * confirm fields, a sign-up button, an info button and a back button, and the screen is the
 * Retrofit callback for two requests. A sign-up click runs the local checks in checkInput and then
 * sends a register request; an info click fetches about-us text. onResponse tells the two calls
 * apart by the stored Call fields. A register success keeps the returned User and shows the terms
 * dialog. Accepting the terms leads to LoginScreen with that user, while error markers and alert
 * dialogs report rejected input.
 */
package com.dorneVex.bubbleBlast.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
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
import com.dorneVex.bubbleBlast.dialog.InfoDialog;
import com.dorneVex.bubbleBlast.dialog.OkMessageDialog;
import com.dorneVex.bubbleBlast.dialog.TermsAndConditions;
import com.dorneVex.bubbleBlast.graphics.DropDownRectangle;
import com.dorneVex.bubbleBlast.graphics.RoundedCornerRectangle;
import com.dorneVex.bubbleBlast.models.GameKnowUs;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.models.User;
import com.dorneVex.bubbleBlast.sprite.InfoButtonSprite;
import com.dorneVex.bubbleBlast.sprite.LoginBgSprite;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.validator.routines.EmailValidator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts both as the screen and as the one Retrofit callback for every request it sends, so
 * onResponse must route each reply by comparing the call it gets with the stored Call fields.
 */
public class RegisterScreen extends ScreenAdapterBase implements Callback<Json_Response> {

    private TextureAtlas gameAtlas;

    private ScrollPane rootScrollPane;
    /**
     * The form is built in this fixed-size group, not on the stage, so the whole form can be
     * wrapped in rootScrollPane and shifted when the visible height shrinks.
     */
    private Group scrollableRoot;

    private TextField emailTextField, userNameTextField, passwordTextField, confirmPasswordTextField;

    private TextButton signUpBtn;
    private ImageButton backBtn;

    private InfoDialog infoDialog;
    private InfoButtonSprite infoBtn;

    private TermsAndConditions tncDialog;

    /**
     * At most one empty-field marker exists at a time: showError removes the old label and
     * rectangle before making new ones, and typing or opening the keyboard removes them.
     */
    private Label errorLabel;
    private DropDownRectangle errorRectangle;

    /**
     * Kept so onResponse can match a reply against the request that produced it; the info call
     * gets the same treatment.
     */
    private Call<Json_Response> mRegisterCall;
    private Call<Json_Response> mGetKnowUsTextCall;

    /**
     * Set only by a register reply with code 200 and a non-null user, and read when the terms are
     * accepted to open LoginScreen with that user.
     */
    private User mUser;

    public RegisterScreen(BubbleBlastGame game) {
        super(game);
    }

    @Override
    public String getScreenName() {
        return RegisterScreen.class.getSimpleName();
    }

    @Override
    public void show() {
        scrollableRoot = new Group();
        scrollableRoot.setBounds(0, 0, Constants.screenWidth, Constants.screenHeight);

        game.event.notify("Register Screen", 5);

        gameAtlas = game.assetManager.get("img/game/game_atlas.pack", TextureAtlas.class);

        Image bgImage = new Image(game.assetManager.get("img/bg/bg_common.png", Texture.class));
        bgImage.setBounds(0, 0, Constants.screenWidth, Constants.screenHeight);
        scrollableRoot.addActor(bgImage);

        // One style object is shared by all four fields, so a change here alters every field on
        // this screen and on any other screen that calls getTextFieldStyle.
        TextField.TextFieldStyle textStyle = getTextFieldStyle(game);

        //Email
        LoginBgSprite emailBgSprite = new LoginBgSprite();
        emailBgSprite.setBounds(Constants.loginTextX, Constants.loginTextY, Constants.loginTextWidth, Constants.loginTextHeight);
        scrollableRoot.addActor(emailBgSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("email_name_icn"))));

        emailTextField = new TextField("", textStyle);
        emailTextField.setOnscreenKeyboard(keyboard);
        // The field starts 1.2 button widths in, clear of the icon drawn by the background sprite,
        // and is 1.4 button widths narrower than the sprite. With btnWidth 50 and loginTextWidth
        // 500, it starts 60 in, is 430 wide and stops 10 short of the right edge.
        emailTextField.setBounds(emailBgSprite.getX() + 1.2f * Constants.btnWidth, emailBgSprite.getY(), Constants.loginTextWidth - 1.4f * Constants.btnWidth, Constants.loginTextHeight);
        emailTextField.setMessageText("Email");
        scrollableRoot.addActor(emailTextField);

        //User Name
        LoginBgSprite userNameSprite = new LoginBgSprite();
        // Positions are all relative to the email row: the user name row sits one row height plus
        // a gap above it, and password, confirm and sign-up each step one row down. From top to
        // bottom the order is user name, email, password, confirm, sign up.
        userNameSprite.setBounds(emailBgSprite.getX(), emailBgSprite.getY() + Constants.loginTextHeight + Constants.registerTextGap, Constants.loginTextWidth, Constants.loginTextHeight);
        scrollableRoot.addActor(userNameSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("user_name_icn"))));

        userNameTextField = new TextField("", textStyle);
        userNameTextField.setOnscreenKeyboard(keyboard);
        userNameTextField.setBounds(userNameSprite.getX() + 1.2f * Constants.btnWidth, userNameSprite.getY(), Constants.loginTextWidth - 1.4f * Constants.btnWidth, Constants.loginTextHeight);
        userNameTextField.setMessageText("User name");
        scrollableRoot.addActor(userNameTextField);

        //Password
        LoginBgSprite passSprite = new LoginBgSprite();
        passSprite.setBounds(emailBgSprite.getX(), emailBgSprite.getY() - Constants.loginTextHeight - Constants.registerTextGap, Constants.loginTextWidth, Constants.loginTextHeight);
        scrollableRoot.addActor(passSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("password_icn"))));

        passwordTextField = new TextField("", textStyle);
        passwordTextField.setOnscreenKeyboard(keyboard);
        passwordTextField.setBounds(passSprite.getX() + 1.2f * Constants.btnWidth, passSprite.getY(), Constants.loginTextWidth - 1.4f * Constants.btnWidth, Constants.loginTextHeight);
        passwordTextField.setMessageText("Password");
        passwordTextField.setPasswordMode(true);
        passwordTextField.setPasswordCharacter('*');
        scrollableRoot.addActor(passwordTextField);

        //Confirm Password
        LoginBgSprite confirmPassSprite = new LoginBgSprite();
        confirmPassSprite.setBounds(passSprite.getX(), passSprite.getY() - Constants.loginTextHeight - Constants.registerTextGap, Constants.loginTextWidth, Constants.loginTextHeight);
        scrollableRoot.addActor(confirmPassSprite.show(new TextureRegionDrawable(gameAtlas.findRegion("conf_password_icn"))));

        confirmPasswordTextField = new TextField("", textStyle);
        confirmPasswordTextField.setOnscreenKeyboard(keyboard);
        confirmPasswordTextField.setBounds(confirmPassSprite.getX() + 1.2f * Constants.btnWidth, confirmPassSprite.getY(), Constants.loginTextWidth - 1.4f * Constants.btnWidth, Constants.loginTextHeight);
        confirmPasswordTextField.setMessageText("Confirm password");
        confirmPasswordTextField.setPasswordMode(true);
        confirmPasswordTextField.setPasswordCharacter('*');
        scrollableRoot.addActor(confirmPasswordTextField);

        //Button
        RoundedCornerRectangle btnSignUpBg = new RoundedCornerRectangle(confirmPassSprite.getX(), confirmPassSprite.getY() - Constants.loginTextHeight - Constants.registerTextGap,
                Constants.loginTextWidth, Constants.loginTextHeight, Constants.loginTextHeight / 4.0f, 1, Constants.colorBtnYellowWithAlpha, Constants.colorBtnYellowOpaque);
        // The rounded rectangle is added before the button, and the button style sets only a font,
        // so this rectangle is the visible background behind the button text.
        scrollableRoot.addActor(btnSignUpBg);

        TextButton.TextButtonStyle signUpStyle = new TextButton.TextButtonStyle();
        signUpStyle.font = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 16, Constants.colorTextYellow);
        signUpBtn = new TextButton("SIGN UP", signUpStyle);
        signUpBtn.setBounds(confirmPassSprite.getX(), confirmPassSprite.getY() - Constants.loginTextHeight - Constants.registerTextGap, Constants.loginTextWidth, Constants.loginTextHeight);
        signUpBtn.addListener(btnClickListener);
        scrollableRoot.addActor(signUpBtn);

        //InfoDialog
        infoDialog = new InfoDialog(game);
        // The screen gets both dialogs' button presses through onDialogClicked, which tells them
        // apart by tag.
        infoDialog.setDialogClickListener(this);

        //Info Button
        infoBtn = new InfoButtonSprite(game);
        infoBtn.setBounds(Constants.infoBtnX, Constants.infoBtnY, Constants.infoBtnWidth, Constants.btnHeight);
        infoBtn.addListener(btnClickListener);
        scrollableRoot.addActor(infoBtn);

        infoBtn.show();

        backBtn = new ImageButton(new TextureRegionDrawable(gameAtlas.findRegion("backBtn")));
        backBtn.setBounds(0.5f * Constants.btnWidth, Constants.screenHeight - 1.5f * Constants.btnWidth, Constants.btnWidth, Constants.btnHeight);
        backBtn.addListener(btnClickListener);
        scrollableRoot.addActor(backBtn);

        tncDialog = new TermsAndConditions(game);
        tncDialog.setDialogClickListener(this);

        // Wrapping the group here, after every child is added, lets the pane size its scroll range
        // from the finished group; onScreenResize later moves and scrolls this pane.
        rootScrollPane = new ScrollPane(scrollableRoot);
        rootScrollPane.setBounds(0, 0, Constants.screenWidth, Constants.screenHeight);
        rootScrollPane.layout();
        rootScrollPane.setTouchable(Touchable.enabled);
        stage.addActor(rootScrollPane);

        game.event.notify("", 11);

        // The base class's show runs last, after the stage already holds the finished scroll pane.
        super.show();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The stage is drawn before act, so a frame shows state from the previous act step.
        stage.draw();
        stage.act();

        // The dialogs are drawn with batch after the stage, so they appear above the form.
        if (infoDialog != null)
            infoDialog.draw(batch);

        if (tncDialog != null)
            tncDialog.draw(batch);

        super.render(delta);
    }

    /**
     * Given to every field, so that when a field opens the keyboard any empty-field marker is
     * cleared before the user starts typing.
     */
    private TextField.OnscreenKeyboard keyboard = new TextField.OnscreenKeyboard() {
        @Override
        public void show(boolean visible) {
            Gdx.input.setOnscreenKeyboardVisible(visible);

            if (visible) {
                if (errorLabel != null && errorLabel.hasParent()) {
                    errorLabel.remove();
                }

                if (errorRectangle != null && errorRectangle.hasParent()) {
                    errorRectangle.remove();
                }
            }
        }
    };

    /**
     * One listener serves the sign-up, info and back buttons and tells them apart by the actor it
     * is attached to. It plays the click sound and hides the keyboard before any branch runs.
     */
    EventListener btnClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.musicManager.playSound(0);

            Gdx.input.setOnscreenKeyboardVisible(false);

            if (event.getListenerActor() == signUpBtn) {
                // Only a full pass of checkInput sends a request. The text sent is trimmed, while
                // the length and match checks in checkInput use the raw text except for the
                // password length.
                if (checkInput()) {
                    ApiInterface apiService = ApiClient.GetClient().create(ApiInterface.class);
                    mRegisterCall = apiService.register(emailTextField.getText().trim(), passwordTextField.getText().trim(), userNameTextField.getText().trim());
                    mRegisterCall.enqueue(RegisterScreen.this);
                    // The loader shows after enqueue and stays up until the reply reaches
                    // onResponse.
                    showLoader();
                }
            } else if (event.getListenerActor() == infoBtn) {
                getKnowUsText();
            } else if (event.getListenerActor() == backBtn) {
                // The screen is disposed before the switch, which hides the keyboard and frees the
                // info dialog before LoginScreen takes over.
                dispose();
                game.setScreen(new LoginScreen(game));
            }
        }
    };

    /**
     * Any typed character clears the empty-field marker. Returning false leaves the key
     * unconsumed, so other input processors still get it.
     */
    @Override
    public boolean keyTyped(char character) {
        if (errorLabel != null && errorLabel.hasParent()) {
            errorLabel.remove();
        }

        if (errorRectangle != null && errorRectangle.hasParent()) {
            errorRectangle.remove();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Back leaves for LoginScreen only when the info dialog is closed; if it is open, Back
        // just hides it and returns false. The terms dialog is not checked here.
        if (keycode == Input.Keys.BACK) {
            if (!infoDialog.isShowingDialog()) {
                dispose();
                game.setScreen(new LoginScreen(game));
                return true;
            } else if (infoDialog.isShowingDialog()) {
                infoDialog.hide();
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        // The keyboard is hidden first, since nothing else hides it once this screen stops
        // handling input.
        Gdx.input.setOnscreenKeyboardVisible(false);

        if (infoDialog != null)
            infoDialog.dispose();

        super.dispose();
    }

    /**
     * The loader shows before the request, and the about-us reply goes through the same onResponse
     * as the register reply, matched by mGetKnowUsTextCall.
     */
    public void getKnowUsText() {
        showLoader();

        ApiInterface apiService =  ApiClient.GetClient().create(ApiInterface.class);
        mGetKnowUsTextCall = apiService.getAboutUs();
        mGetKnowUsTextCall.enqueue(this);
    }

    /**
     * Runs the checks in fixed order and stops at the first failure. Empty fields get the inline
     * marker from showError, and other failures show an alert dialog. Only the final else returns
     * true; each dialog branch falls through to return false.
     */
    private boolean checkInput() {
        if (userNameTextField.getText().equals("")) {
            return showError(userNameTextField);
        } else if (userNameTextField.getText().length() < 6) {
            final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
            okMessageDialog.setHeader("Alert!").setBody("User name must have atleast 6 characters!").setOkBtn("Ok", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.musicManager.playSound(0);
                    okMessageDialog.hide();
                }
            });
            okMessageDialog.show();
        } else if (userNameTextField.getText().contains(" ")) {
            final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
            okMessageDialog.setHeader("Alert!").setBody("User name must not contain any space!").setOkBtn("Ok", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.musicManager.playSound(0);
                    okMessageDialog.hide();
                }
            });
            okMessageDialog.show();
        } else if (!Utils.isDisplayNameValid(userNameTextField.getText())) {
            final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
            okMessageDialog.setHeader("Alert!").setBody("User name must not contain any special character!").setOkBtn("Ok", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.musicManager.playSound(0);
                    okMessageDialog.hide();
                }
            });
            okMessageDialog.show();
        } else if (emailTextField.getText().equals("")) {
            return showError(emailTextField);
        } else if (!EmailValidator.getInstance().isValid(emailTextField.getText().trim())) {
            final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
            okMessageDialog.setHeader("Alert!").setBody("Please enter a valid email id!").setOkBtn("Ok", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.musicManager.playSound(0);
                    okMessageDialog.hide();
                }
            });
            okMessageDialog.show();
        } else if (passwordTextField.getText().equals("")) {
            return showError(passwordTextField);
        } else if (passwordTextField.getText().trim().length() < 6) {
            final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
            okMessageDialog.setHeader("Alert!").setBody("Password must contain minimum 6 characters!").setOkBtn("Ok", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.musicManager.playSound(0);
                    okMessageDialog.hide();
                }
            });
            okMessageDialog.show();
        } else if (confirmPasswordTextField.getText().equals("")) {
            return showError(confirmPasswordTextField);
        } else if (!passwordTextField.getText().equals(confirmPasswordTextField.getText())) {
            final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
            okMessageDialog.setHeader("Alert!").setBody("Passwords are not identical!").setOkBtn("Ok", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.musicManager.playSound(0);
                    okMessageDialog.hide();
                }
            });
            okMessageDialog.show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Always returns false so that checkInput can return its result directly as a failed check.
     */
    private boolean showError(TextField textField) {
        if (errorLabel != null && errorLabel.hasParent()) {
            errorLabel.remove();
        }

        if (errorRectangle != null && errorRectangle.hasParent()) {
            errorRectangle.remove();
        }

        // The marker is one button in size, placed 0.8 button widths to the right of the field's
        // right edge at the field's height, with its pointer on the left facing the field.
        errorRectangle = new DropDownRectangle(textField.getX() + textField.getWidth() + 0.8f * Constants.btnWidth,
                textField.getY(), Constants.btnWidth, Constants.btnHeight, Constants.settingsDropCornerRadius,
                RoundedCornerRectangle.PointerPosition.left, 2.0f, Constants.colorPopupBlackBg, Constants.colorBlueOpaque);
        scrollableRoot.addActor(errorRectangle);

        BitmapFont bodyFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_BOLD, 22);
        final Label.LabelStyle bodyStyle = new Label.LabelStyle(bodyFont, Constants.colorBlueOpaque);
        errorLabel = new Label("?", bodyStyle);
        errorLabel.setAlignment(Align.center);
        errorLabel.setWrap(true);
        // pack runs before setBounds, so the label ends up the size of the rectangle, with its "?"
        // centered in it.
        errorLabel.pack();
        errorLabel.setBounds(errorRectangle.getX(), errorRectangle.getY(), errorRectangle.getWidth(), errorRectangle.getHeight());
        scrollableRoot.addActor(errorLabel);

        return false;
    }

    @Override
    public void onScreenResize(float width, float height) {
        if (rootScrollPane != null) {
            // When the real height is smaller than the design height, the pane keeps the lower
            // part of the window and is scrolled halfway into the cut-off part. With screenHeight
            // 1280 and height 800, the pane sits at y 480, 800 tall, with scrollY 240.
            if (Constants.screenHeight > height) {
                rootScrollPane.setBounds(0, Constants.screenHeight - height, width, height);
                rootScrollPane.layout();
                rootScrollPane.setScrollY((Constants.screenHeight - height) / 2);
                rootScrollPane.validate();
            } else {
                rootScrollPane.setBounds(0, 0, width, height);
                rootScrollPane.layout();
                rootScrollPane.setScrollY(0);
                rootScrollPane.validate();
            }
        }
    }

    public static Pixmap getPixmapRectangle(float width, float height, Color color) {
        // The width and height are truncated to int, so a width of 1.9 gives a 1-pixel-wide map.
        Pixmap pixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        return pixmap;
    }

    /**
     * The style of the login and register fields. The cursor and selection are 1-pixel strips
     * that scene2d stretches to size; the clear map gives a transparent field background so each
     * LoginBgSprite shows through.
     */
    public static TextField.TextFieldStyle getTextFieldStyle(BubbleBlastGame game) {
        BitmapFont textFieldFont = game.fontManager.getFont(FontManager.TYPE_SUNFRANCISCO_MEDIUM, 14, Constants.colorTextYellow);

        Pixmap cursorColorMap = getPixmapRectangle(1.0f, Constants.loginTextHeight, Constants.colorTextYellow);
        Pixmap selectionColorMap = getPixmapRectangle(1.0f, Constants.loginTextHeight, Constants.colorBtnYellowWithAlpha);
        // The clear map fills the whole field area; the cursor and selection maps are one pixel
        // wide.
        Pixmap clearColorMap = getPixmapRectangle(Constants.loginTextWidth, Constants.loginTextHeight, Color.CLEAR);

        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle(textFieldFont, Constants.colorTextYellow, new Image(new Texture(cursorColorMap)).getDrawable(),
                new Image(new Texture(selectionColorMap)).getDrawable(), new Image(new Texture(clearColorMap)).getDrawable());
        // The placeholder text such as "Email" uses the same font and color as typed text.
        textStyle.messageFont = textFieldFont;
        textStyle.messageFontColor = Constants.colorTextYellow;
        return textStyle;
    }

    @Override
    public void onDialogClicked(int btnTag) {
        // The base class handles the tag first; this screen then handles tag 5 by hiding the info
        // dialog and tag 6 by logging an "Accept TNC" event.
        super.onDialogClicked(btnTag);

        if (btnTag == 5)
            infoDialog.hide();
        else if (btnTag == 6) {
            Map<String, String> eventStrings = new HashMap<>();
            eventStrings.put("category", "Click Event");
            eventStrings.put("action", "Accept TNC");
            game.event.notify(eventStrings, 6);

            // Tag 6 leaves the screen and passes mUser, so it relies on a register success having
            // set mUser before the terms dialog was shown.
            dispose();
            game.setScreen(new LoginScreen(game, mUser));
        }
    }

    @Override
    public void onResponse(Call<Json_Response> call, Response<Json_Response> response) {
        // The base handling runs first and is not skipped even when the body is null.
        super.onResponse(call, response);
        // An HTTP error status brings no body, and the screen stays as it is.
        if (response.body() == null) {
            return;
        }

        // Replies are told apart by which stored call they match. A reply to an older call that
        // has since been replaced matches neither branch and is ignored.
        if (call.equals(mRegisterCall)) {
            if (response.body().getResponseCode() == 200) {
                mUser = response.body().getUser();

                // A 200 reply without a user shows nothing, so the screen stays on the form with
                // no message.
                if (mUser != null) {
                    // Dialog work is posted with postRunnable so it runs on the libGDX render
                    // thread before a later frame, not on the thread that delivered the reply.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            tncDialog.show();
                        }
                    });
                }
            } else if (response.body().getResponseCode() == 701) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
                        okMessageDialog.setHeader("Alert!").setBody("User name already exists!").setOkBtn("Ok", new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                game.musicManager.playSound(0);
                                okMessageDialog.hide();
                            }
                        });
                        okMessageDialog.show();
                    }
                });
            } else if (response.body().getResponseCode() == 901) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
                        okMessageDialog.setHeader("Alert!").setBody("Email already exists!").setOkBtn("Ok", new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                game.musicManager.playSound(0);
                                okMessageDialog.hide();
                            }
                        });
                        okMessageDialog.show();
                    }
                });
            } else {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final OkMessageDialog okMessageDialog = new OkMessageDialog(game);
                        // The body is read again inside the runnable, after onResponse has
                        // returned; the same response object is still held by this closure.
                        okMessageDialog.setHeader("Alert!").setBody(response.body().getResponseMsg()).setOkBtn("Ok", new ClickListener() {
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
        } else if (call.equals(mGetKnowUsTextCall)) {
            // Only a 200 reply opens the info dialog; any other code leaves the info dialog closed
            // and shows no message.
            if (response.body().getResponseCode() == 200) {
                final GameKnowUs mGameKnowUs = response.body().getGameKnowUsText();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The about-us text is set before show so the dialog opens with the new
                        // text already in place.
                        infoDialog.setKnowUsText(mGameKnowUs.aboutUs);
                        infoDialog.show();
                    }
                });
            }
        }
    }
}
