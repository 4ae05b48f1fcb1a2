/*
 * Describes a game session from JSON: timing, fee, prize, payment status and id. It is
 * Serializable for storing or passing as bytes.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionDetail implements Serializable {
    @SerializedName("winner_type")
    public String winnerType;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("entry_fee")
    public String entryFee;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("payment_status")
    public int paymentStatus;

    /**
     * The JSON key "id" fills sessionId, so the names differ between JSON and Java.
     */
    @SerializedName("id")
    public int sessionId;

    @SerializedName("prize_money")
    public int prizeMoney;
}
