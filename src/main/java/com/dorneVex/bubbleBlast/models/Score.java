package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a player's score in a session.
 */
public class Score {
    /**
     * The JSON key is the server's. The Java name can change freely.
     */
    @SerializedName("session_id")
    public int sessionId;

    @SerializedName("score")
    public int score;
}
