package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the server's time reply as three raw strings mapped from JSON keys.
 */
public class ServerTime {

    /**
     * Left as unparsed text; callers must parse it to compare times.
     */
    @SerializedName("date")
  public String date;

    @SerializedName("timezone_type")
   public String timezoneType;

    @SerializedName("timezone")
   public String timezone;

}
