/*
 * Holds one coupon entry, with its id, code string and value mapped from JSON keys.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

public class Coupon {
    @SerializedName("coupon_id")
    public int couponId;

    @SerializedName("code")
    public String code;

    /**
     * Kept as a String, so any arithmetic on it needs parsing first.
     */
    @SerializedName("value")
    public String value;
}
