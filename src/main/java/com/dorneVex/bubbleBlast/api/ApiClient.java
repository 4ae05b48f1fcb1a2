/*
 * Builds the Retrofit clients for the game server and for the payment endpoints, and supplies the
 * Gson that turns each game-server reply into one Json_Response. GetClient adds
 * SessionOkHttpInterceptor so each request carries the current Utils.ACCESS_TOKEN as a bearer
 * token. GetPayTmClient builds a plain client that uses default Gson.
 * ArrayObjectDualityDeserializer reads the shared responsecode/responsemessage envelope, then
 * tries to parse responsedata as each model type it might be and keeps every parse that succeeds.
 * Both clients are cached in static fields and built on first use.
 */
package com.dorneVex.bubbleBlast.api;

import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.dorneVex.bubbleBlast.Utils;
import com.dorneVex.bubbleBlast.models.GameConfig;
import com.dorneVex.bubbleBlast.models.GameKnowUs;
import com.dorneVex.bubbleBlast.models.GiftCoupon;
import com.dorneVex.bubbleBlast.models.Json_Response;
import com.dorneVex.bubbleBlast.models.LeaderBoardUser;
import com.dorneVex.bubbleBlast.models.PayTmChecksum;
import com.dorneVex.bubbleBlast.models.ServerTime;
import com.dorneVex.bubbleBlast.models.SessionDetail;
import com.dorneVex.bubbleBlast.models.Token;
import com.dorneVex.bubbleBlast.models.User;
import com.dorneVex.bubbleBlast.models.Winner;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // The game server's address; the system property bubbleBlast.server points it elsewhere.
    public static final String SERVER_ADDRESS = System.getProperty("bubbleBlast.server", "http://203.0.113.10");
    /**
     * Game endpoints resolve under /api/. Retrofit requires the base URL to end in a slash so that
     * relative endpoint paths append to it.
     */
    public static final String BASE_URL = SERVER_ADDRESS + "/api/";
    /**
     * Base for the payment endpoints served by the same host. It is used only by GetPayTmClient.
     */
    public static final String PAYTM_BASE_URL = SERVER_ADDRESS + "/check_paytm/";

    /**
     * Kept as fields so GetClient can replace them on a rebuild. session_client is the OkHttp
     * client that carries the auth interceptor.
     */
    private static OkHttpClient.Builder httpClient;
    private static OkHttpClient session_client;
    private static Retrofit retrofit = null;
    private static Retrofit payTmRetrofit = null;

    // Gson instance that parses Json_Response through ArrayObjectDualityDeserializer
    public static Gson gson = new GsonBuilder().registerTypeAdapter(Json_Response.class, new ApiClient.ArrayObjectDualityDeserializer()).create();

    /**
     * Parses the response envelope. Gson ignores JSON fields a class does not declare, so several
     * of the trial parses below can succeed on the same data, and one response may fill more than
     * one field of Json_Response. The nested fromJson calls target model classes rather than
     * Json_Response, so they do not re-enter this deserializer.
     */
    public static class ArrayObjectDualityDeserializer implements JsonDeserializer<Json_Response> {
        @Override
        public Json_Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Gdx.app.log("ApiClient Response", json.toString());
            Json_Response json_response = new Json_Response();
            JsonObject elementObject = json.getAsJsonObject();
            json_response.setResponseCode(elementObject.get("responsecode").getAsInt());
            json_response.setResponseMsg(elementObject.get("responsemessage").getAsString());

            // Checking for What type of response data we received
            if (elementObject.get("responsedata").isJsonArray()){
                LeaderBoardUser[] leaderBoardArray;
                GiftCoupon[] giftCoupons;
                GameConfig[] gameConfigs;

                // Trying to typecast it as LeaderBoard Array
                try {
                    leaderBoardArray = gson.fromJson(elementObject.get("responsedata"), LeaderBoardUser[].class);
                    json_response.setLeaderBoardUsers(leaderBoardArray);
                } catch (JsonSyntaxException jse) {}

                // Trying to typecast it as GameConfig
                try {
                    gameConfigs = gson.fromJson(elementObject.get("responsedata"), GameConfig[].class);
                    // Only the first config is kept. An empty array leaves the game config unset.
                    if (gameConfigs.length > 0) {
                        json_response.setGameConfig(gameConfigs[0]);
                    }
                } catch (JsonSyntaxException jse) {}

                // Trying to typecast it as GiftCoupons
                try {
                    giftCoupons = gson.fromJson(elementObject.get("responsedata"), GiftCoupon[].class);
                    json_response.setGiftCoupons(giftCoupons);
                } catch (JsonSyntaxException jse) {}
            }else if(elementObject.get("responsedata").isJsonObject()){
                Token token;
                Winner winner;
                GameKnowUs gameKnowUs;
                SessionDetail sessionDetail;
                ServerTime serverTime;
                User user;
                PayTmChecksum payTmChecksum;

                // Trying to typecast it as Token
                try {
                    token = gson.fromJson(elementObject.get("responsedata"), Token.class);
                    json_response.setToken(token);
                }catch (JsonSyntaxException jse){}

                // Trying to typecast it as About US
                try {
                    gameKnowUs = gson.fromJson(elementObject.get("responsedata"), GameKnowUs.class);
                    json_response.setGameKnowUs(gameKnowUs);
                }catch (JsonSyntaxException jse){}

                // Trying to typecast it as User
                try {
                    user = gson.fromJson(elementObject.get("responsedata"), User.class);
                    json_response.setUser(user);
                }catch (JsonSyntaxException jse){}

                // Trying to typecast it as Winner
                try {
                    winner = gson.fromJson(elementObject.get("responsedata"), Winner.class);
                    json_response.setWinner(winner);
                }catch (JsonSyntaxException jse){}

                // Trying to typecast it as SessionDetail
                try {
                    sessionDetail = gson.fromJson(elementObject.get("responsedata"), SessionDetail.class);
                    json_response.setSessionDetail(sessionDetail);
                }catch (JsonSyntaxException jse){}

                // Trying to typecast it as ServerTime
                try{
                    serverTime = gson.fromJson(elementObject.get("responsedata"), ServerTime.class);
                    json_response.setServerTime(serverTime);
                }catch (JsonSyntaxException jse){}

                // Trying to typecast it as PayTmChecksum
                try{
                    payTmChecksum = gson.fromJson(elementObject.get("responsedata"), PayTmChecksum.class);
                    json_response.setPayTmChecksum(payTmChecksum);
                }catch (JsonSyntaxException jse){}

            }else if (!elementObject.get("responsedata").isJsonNull()){
                json_response.setResponseDataString(elementObject.get("responsedata").getAsString());
            }
            return json_response;
        }
    }

    /**
     * Built once and then reused. It has no interceptor and uses default Gson, so its replies
     * carry no Authorization header and do not pass through ArrayObjectDualityDeserializer.
     */
    public static Retrofit GetPayTmClient() {
        if (payTmRetrofit == null) {

            payTmRetrofit = new Retrofit.Builder()
                    .baseUrl(PAYTM_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return payTmRetrofit;
    }

    /**
     * Returns the cached client, but rebuilds it on every call while ACCESS_TOKEN is empty. The
     * interceptor reads the token per request, so a token set later takes effect even on an
     * already cached instance.
     */
    public static Retrofit GetClient() {

        if (retrofit == null || Utils.ACCESS_TOKEN.equals("")) {
            httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(new SessionOkHttpInterceptor());

            session_client = httpClient.build();
            retrofit =
                    new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .client(session_client)

                            // Adding gson converter
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();


        }
        return retrofit;
    }

    public static class SessionOkHttpInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            Request.Builder requestBuilderWithSession = original.newBuilder()
                    .header("Authorization", "Bearer "+ Utils.ACCESS_TOKEN);

            Request request = requestBuilderWithSession.build();
            return chain.proceed(request);
        }
    }
}
