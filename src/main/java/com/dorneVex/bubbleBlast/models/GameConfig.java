/*
 * Carries game settings read from JSON: a float speed range plus notification, helpline,
 * winner-section and start-up image text.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

public class GameConfig {
    /**
     * These two floats bound a speed range, but nothing here checks that min is below max.
     */
    @SerializedName("min_speed")
    public float minSpeed;
    @SerializedName("max_speed")
    public float maxSpeed;
    @SerializedName("start_up_notification")
    public String startUpNotification;
    @SerializedName("helpline_no")
    public String helplineNo;
    @SerializedName("winner_section")
    public String winnerSectionMessage;
    @SerializedName("start_up_image")
    public String startUpImage;


}
