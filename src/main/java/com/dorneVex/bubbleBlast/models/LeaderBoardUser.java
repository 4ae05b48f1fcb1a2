/*
 * Describes one leaderboard row: user id, session id, integer score and display name.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

public class LeaderBoardUser {
   @SerializedName("user_id")
    public String userId;

   /**
    * Both ids are Strings here, while SessionDetail maps its id as an int.
    */
   @SerializedName("session_id")
    public String sessionId;

   @SerializedName("score")
    public int score;

   @SerializedName("display_name")
    public String displayName;
}
