package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the "about_us" text mapped from JSON.
 */
public class GameKnowUs {

    @SerializedName("about_us")
    public String aboutUs;
}
