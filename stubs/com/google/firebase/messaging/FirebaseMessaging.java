/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry here
 * serves: the source of this device's push token, one random token for as long as the app runs.
 */
package com.google.firebase.messaging;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * The token comes back at once here, unlike Firebase, which returns a Task.
     */
    public String getToken() {
        return token;
    }
}
