/*
 * Tests the sign-up form. signUp fills its four fields and submits, and expectAlertAndClose waits
 * for an alert, dismisses it with Ok and waits until it is gone so the next submit is not blocked.
 * One test breaks each rule in turn, one lets the server refuse a taken name and email, and one
 * follows a good form through the terms to the login screen.
 */
package com.dorneVex.bubbleBlast.screens;

import static com.dorneVex.bubbleBlast.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegisterScreenTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Before
    public void openRegisterScreen() {
        onGame(() -> game.setScreen(new RegisterScreen(game)));
        waitForText("SIGN UP");
    }

    private void signUp(String name, String email, String password, String confirmation) {
        type("User name", name);
        type("Email", email);
        type("Password", password);
        type("Confirm password", confirmation);
        tapText("SIGN UP");
    }

    private void expectAlertAndClose(String message) {
        waitForText(message);
        tapText("Ok");
        waitFor("the alert to close", () -> !shows(message));
    }

    @Test
    public void eachRuleOfTheFormShowsItsMarkerOrAlert() {
        // Each call changes one field of an otherwise valid form: "ria" has 3 characters, "ria
        // ria" and "ria_ria" are long enough but hold a space or an underscore, "ria@example" has
        // no dot after the at sign, and "short" is a 5-character password.
        signUp("", "ria@example.com", "secret1", "secret1");
        waitForText("?");
        signUp("ria", "ria@example.com", "secret1", "secret1");
        expectAlertAndClose("atleast 6 characters");
        signUp("ria ria", "ria@example.com", "secret1", "secret1");
        expectAlertAndClose("must not contain any space");
        signUp("ria_ria", "ria@example.com", "secret1", "secret1");
        expectAlertAndClose("special character");
        signUp("riaria", "ria@example", "secret1", "secret1");
        expectAlertAndClose("valid email");
        signUp("riaria", "ria@example.com", "short", "short");
        expectAlertAndClose("minimum 6 characters");
        signUp("riaria", "ria@example.com", "secret1", "secret2");
        expectAlertAndClose("not identical");
    }

    @Test
    public void takenNameAndEmailAreRefusedByTheServer() throws Exception {
        // Registered directly first; each submit then pairs one taken value with a fresh one, so
        // each alert names a single clash.
        post("register", "email=taken@example.com&password=secret1&display_name=takenName");
        signUp("takenName", "other@example.com", "secret1", "secret1");
        expectAlertAndClose("User name already exists");
        signUp("freshName", "taken@example.com", "secret1", "secret1");
        expectAlertAndClose("Email already exists");
        answerWithHttpError("mRegisterCall");
    }

    @Test
    public void aGoodFormLeadsThroughTheTermsToLoginWithTheNewName() {
        signUp("newPlayer1", "new1@example.com", "secret1", "secret1");
        waitForText("TERMS AND CONDITIONS");
        assertTrue(shows("Fair play"));
        tapText("I AGREE");
        waitFor("the login screen", () -> game.getScreen() instanceof LoginScreen);
        // The login screen's name field, found by its hint text, must already hold the new name.
        String filledName = onGame(() -> {
            for (TextField field : findAll(TextField.class)) {
                if ("User name".equals(field.getMessageText())) {
                    return field.getText();
                }
            }
            return null;
        });
        assertEquals("newPlayer1", filledName);
    }
}
