/*
 * Holds a checksum reply mapped from JSON; it is Serializable so it can be stored or passed as a
 * byte stream.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayTmChecksum implements Serializable {
    @SerializedName("CHECKSUMHASH")
    public String checkSumHash;

    @SerializedName("ORDER_ID")
    public String orderId;

    /**
     * The key must match "payt_STATUS" exactly, case included, for the field to be filled.
     */
    @SerializedName("payt_STATUS")
    public String payTmStatus;
}
