package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the tokens a login hands out.
 */
public class Token {
    /**
     * The JSON keys are the server's. Java names can change freely.
     */
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;
}
