/*
 * Groups one session's coupon reward data: session id, score, time range, start time and its
 * coupons.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

public class GiftCoupon {
   @SerializedName("session_id")
    public int sessionId;
   /**
    * Score is a String here, unlike the int score in LeaderBoardUser.
    */
   @SerializedName("score")
    public String score;

   @SerializedName("time_range")
    public int timeRange;

   @SerializedName("start_time")
    public String startTime;

   /**
    * Stays null if the key is missing, so callers must check before iterating.
    */
   @SerializedName("coupons")
    public Coupon[] coupons;
}
