/*
 * Declares the Retrofit endpoints as POST calls that mostly return the Json_Response envelope
 * built by ApiClient's Gson; one call returns a raw String instead. The paths are relative and
 * resolve against the base URL of whichever Retrofit instance creates the proxy.
 */
package com.dorneVex.bubbleBlast.api;

import com.dorneVex.bubbleBlast.models.Json_Response;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    //--------------------------------------------- Game API's ---------------------------------------------

    @FormUrlEncoded
    @POST("refresh")
    Call<Json_Response> getNewToken(@Field("refresh_token") String refresh_token);

    @FormUrlEncoded
    @POST("get_leaderboard")
    Call<Json_Response> getLeaderboard(@Field("top") int top);

    /**
     * The endpoints without parameters send an empty POST and rely on the Authorization header for
     * identity, when called through ApiClient.GetClient.
     */
    @POST("get_current_server_time")
    Call<Json_Response> getCurrentServerTime();

    @POST("get_score")
    Call<Json_Response> getScore();

    @POST("get_about_us")
    Call<Json_Response> getAboutUs();

    @POST("get_config")
    Call<Json_Response> getGameConfig();

    @POST("get_session_details")
    Call<Json_Response> getSessionDetail();

    @POST("get_paytm_coupon")
    Call<Json_Response> getGiftCoupons();

    @POST("get_events_paytm_coupon")
    Call<Json_Response> getEventCoupons();

    @POST("get_current_leaderboard")
    Call<Json_Response> getCurrentLeaderboard();

    @POST("get_total_participation")
    Call<Json_Response> getTotalParticipation();

    @FormUrlEncoded
    @POST("get_winners")
    Call<Json_Response> getWinners(@Field("event_type") String eventType);

    /**
     * The field names match the keys PaytmActivity puts in its order map. That lets the returned
     * checksum cover the same values that activity later sends with the payment.
     */
    @FormUrlEncoded
    @POST("generate_checksum")
    Call<Json_Response> getPayTmChecksumKey(
            @Field("MID") String mID,
            @Field("ORDER_ID") String orderID,
            @Field("CUST_ID") String custID,
            @Field("INDUSTRY_TYPE_ID") String industryTypeID,
            @Field("CHANNEL_ID") String channelID,
            @Field("TXN_AMOUNT") String txnAmount,
            @Field("MOBILE_NO") String mobileNo,
            @Field("EMAIL") String email,
            @Field("WEBSITE") String website,
            @Field("CALLBACK_URL") String callback_url
    );

    /**
     * Unlike the other calls, this one returns a String instead of Json_Response and sends the
     * order id under ORDERID.
     */
    @FormUrlEncoded
    @POST("checkstatus_api.php")
    Call<String> getPayTmTxnStatus(
            @Field("MID") String mID,
            @Field("ORDERID") String orderID,
            @Field("CHECKSUMHASH") String checkSumHash
    );

    //--------------------------------------------- User API's ---------------------------------------------

    @FormUrlEncoded
    @POST("update_fcm_token")
    Call<Json_Response> updateFcmToken(@Field("fcm_token") String fcm_token);

    /**
     * The score is sent as an integer form field.
     */
    @FormUrlEncoded
    @POST("update_score")
    Call<Json_Response> updateScore(@Field("score") int score);

    @POST("participate_in_session")
    Call<Json_Response> participateInSession();

    @POST("make_me_inactive")
    Call<Json_Response> outFromSession();

    /**
     * Registration sends email, password and display name. Login identifies the user by display
     * name, not by email.
     */
    @FormUrlEncoded
    @POST("register")
    Call<Json_Response> register(
            @Field("email") String email,
            @Field("password") String password,
            @Field("display_name") String display_name
            );

    @FormUrlEncoded
    @POST("login")
    Call<Json_Response> login(
            @Field("display_name") String display_name,
            @Field("password") String password
    );

    @POST("logout")
    Call<Json_Response> logout();


    /**
     * Takes no fields, like the other parameterless calls, so it identifies the user only through
     * the request's headers.
     */
    @POST("user_has_paid")
    Call<Json_Response> userHasPaid();
}
