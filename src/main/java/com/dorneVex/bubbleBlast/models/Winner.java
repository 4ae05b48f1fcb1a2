/*
 * Holds a winners header and an array of WinnerInfo entries, each mapped from JSON keys.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

public class Winner {
    @SerializedName("winner_header")
    public String  winnerHeader;

  @SerializedName("winners")
  public WinnerInfo[] winnerInfos;

    /**
     * A non-static inner class, so creating a WinnerInfo from Java code needs an enclosing Winner
     * instance.
     */
    public class WinnerInfo{
        @SerializedName("display_name")
        public String displayName;
        @SerializedName("duration")
        public int duration;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("start_time")
        public String startTime;

        /**
         * Int amount, unlike the String value fields elsewhere.
         */
        @SerializedName("amount")
        public int amount;

    }
}
