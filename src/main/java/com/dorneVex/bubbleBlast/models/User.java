package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a player.
 */
public class User {
    /**
     * The JSON keys are the server's. Java names can change freely.
     */
    @SerializedName("display_name")
    public String displayName;

    @SerializedName("email")
    public String email;
}
