/*
 * Holds a generic reply whose JSON keys "responsecode", "responsedata" and "responsemessage" are
 * mapped onto the fields by Gson's key annotations.
 */
package com.dorneVex.bubbleBlast.models;

import com.google.gson.annotations.SerializedName;

public class CommonFormatResponse {
    @SerializedName("responsecode")
    public int responseCode;
    /**
     * Typed as int, so this key's value must be numeric JSON.
     */
    @SerializedName("responsedata")
    public int responseData;
    @SerializedName("responsemessage")
    public String responseMessage;
}
