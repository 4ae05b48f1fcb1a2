package com.dorneVex.bubbleBlast;

import com.badlogic.gdx.Gdx;
import com.dorneVex.bubbleBlast.models.GameConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values shared by the screens for the running session: the signed-in player, the server's game
 * config, the Paytm merchant settings and a few conversions of server data.
 */
public class Utils {

    public static String ACCESS_TOKEN = "";
    public static String USER_DISPLAY_NAME = "";
    /**
     * Null until it is assigned.
     */
    public static GameConfig GAME_CONFIG;
    public static boolean IS_STARTUP_NOTIFICATION_SHOWN = false;
    public static SessionType SESSION_TYPE = SessionType.GLOBAL;

    public static final String CURRENT_VERSION_NAME = "1.0";

    // Paytm merchant settings
    public static final String MID = "DORNEV00000000000000";
    public static final String INDUSTRY_TYPE_ID = "Retail";
    public static final String WEBSITE = "APPSTAGING";
    public static final boolean IS_PRODUCTION = false;

    /**
     * A dummy session shows one more player than really take part.
     */
    public enum SessionType {
        DUMMY, GLOBAL
    }

    /**
     * The kinds of network the platform reports.
     */
    public static final class ConnectionType {
        public static final int NONE = 0;
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
    }

    /**
     * The order id is appended as given, without URL encoding.
     */
    public static String getCallbackUrl(String orderId) {
        return "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId;
    }

    /**
     * The server writes dates as "yyyy-MM-dd HH:mm:ss", followed by fractions of a second that
     * are not read. Returns null for text that is not such a date.
     */
    public static Date getFormattedDateFromServer(String serverDate) {
        try {
            // A new format on each call, because one shared SimpleDateFormat cannot be used from
            // several threads. parse(String) stops after the seconds, so trailing text is ignored.
            // The time is read in the device's default time zone. A null argument throws instead
            // of returning null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(serverDate);
        } catch (ParseException e) {
            Gdx.app.error("Utils", "Unreadable server date: " + serverDate);
            return null;
        }
    }

    /**
     * Minutes and seconds, as "mm:ss"; an hour and a half reads "90:00".
     */
    public static String MintsSecondFormat(long millis) {
        // Integer division drops the part second: 61999 ms gives "01:01". Minutes do not wrap at
        // 60.
        long seconds = millis / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A display name holds letters and digits only.
     */
    public static boolean isDisplayNameValid(String displayName) {
        // The whole name has to fit the pattern, so spaces, underscores and non-ASCII letters
        // fail, and null throws.
        return displayName.matches("[A-Za-z0-9]+");
    }
}
