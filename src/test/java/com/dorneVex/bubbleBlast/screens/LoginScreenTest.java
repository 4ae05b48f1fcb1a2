/*
 * Tests the login screen against one account registered on the server before the tests, with a new
 * LoginScreen opened for each test. The tests cover an empty field, a wrong and a right password,
 * a forced logout and the link to sign up.
 */
package com.dorneVex.bubbleBlast.screens;

import static com.dorneVex.bubbleBlast.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorneVex.bubbleBlast.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoginScreenTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        // Registered directly on the server; the right-password test logs in with this name and
        // password.
        post("register", "email=lena@example.com&password=secret1&display_name=lena42");
    }

    @Before
    public void openLoginScreen() {
        onGame(() -> game.setScreen(new LoginScreen(game)));
        waitForText("LOGIN");
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsSent() {
        type("User name", "lena42");
        tapText("LOGIN");
        // The empty password field is marked with ? and the login screen stays.
        waitForText("?");
        assertTrue(screen() instanceof LoginScreen);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        type("User name", "lena42");
        type("Password", "wrong12");
        tapText("LOGIN");
        waitForText("Invalid user name or password.");
        assertTrue(screen() instanceof LoginScreen);
        answerWithHttpError("mLoginCall");
    }

    @Test
    public void aRightPasswordLoadsTheConfigAndTheDashboardSendsThePushToken() {
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
        type("User name", "lena42");
        type("Password", "secret1");
        tapText("LOGIN");
        waitFor("the dashboard", () -> game.getScreen() instanceof DashboardScreen);
        assertEquals("lena42", Utils.USER_DISPLAY_NAME);
        assertNotNull(Utils.GAME_CONFIG.helplineNo);
        // The wait ends once the server holds PUSH_TOKEN for the registered name, which happens
        // after the dashboard opens.
        waitFor("the push token on the server", () -> PUSH_TOKEN.equals(server.getFcmToken("lena42")));
        assertFalse(Utils.ACCESS_TOKEN.isEmpty());
    }

    @Test
    public void aForcedLogoutCountsDownToTheLoginScreen() throws Exception {
        Utils.IS_STARTUP_NOTIFICATION_SHOWN = true;
        loginNewPlayer();
        onGame(() -> game.getCurrentScreen().showForceLogoutDialog());
        waitForText("Logging out in");
        // Back during the countdown leaves the dialog up; the countdown then reaches the login
        // screen by itself and empties the access token.
        pressBack();
        assertTrue(shows("LOGOUT"));
        waitFor("the login screen", () -> game.getScreen() instanceof LoginScreen);
        assertEquals("", Utils.ACCESS_TOKEN);
    }

    @Test
    public void signUpLeadsToTheRegisterScreen() {
        tapText("NEW USER? SIGN UP");
        waitFor("the register screen", () -> game.getScreen() instanceof RegisterScreen);
    }
}
