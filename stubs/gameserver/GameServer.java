/*
 * Stand-in for the game's server, which is not part of this project: a small HTTP server on
 * loopback that answers every call of ApiInterface, the payment status check and the start-up
 * image, from in-memory state. Players are kept and checked at login, a login's token must come
 * with later calls, posted scores make the leaderboards and the winners. Payments are never made
 * here: orders and entry fees stay unpaid unless a test calls markPaid.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public class GameServer {

    public static final String ENTRY_FEE = "10";
    public static final int PRIZE_MONEY = 500;
    public static final long SESSION_MILLIS = 60 * 60 * 1000L;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static class Player {
        String name, email, password, fcmToken;
    }

    private static class Order {
        String player, checksum;
        long sessionId;
        boolean paid;
    }

    private final HttpServer server;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> paidEntries = new HashSet<>();
    private final Map<Long, Set<String>> participants = new HashMap<>();
    private final Map<Long, Map<String, Integer>> scores = new TreeMap<>();
    private final JsonArray sessionCoupons = new JsonArray();
    private final JsonArray eventCoupons = new JsonArray();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/check_paytm/", this::paymentStatus);
        server.createContext("/images/", this::image);
        seed();
    }

    public static void main(String[] args) throws IOException {
        GameServer gameServer = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        gameServer.start();
        System.out.println("Game server stand-in on http://127.0.0.1:" + gameServer.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * For tests only: the payment gateway has taken the money for this order.
     */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        order.paid = true;
        paidEntries.add(order.player + "@" + order.sessionId);
    }

    /**
     * The push token that the player last sent, or null.
     */
    public synchronized String getFcmToken(String player) {
        return players.get(player).fcmToken;
    }

    // Past results and coupons, so that the winners and coupon pages have something to list.
    private void seed() {
        long now = currentSessionId();
        String[] names = {"RocketRia", "BlastBen", "PopQueen"};
        for (int i = 1; i <= 40; i++) {
            Map<String, Integer> result = new HashMap<>();
            result.put(names[i % 3], 900 + 37 * i);
            result.put(names[(i + 1) % 3], 400 + 11 * i);
            scores.put(now - 7L * i, result);
        }
        sessionCoupons.add(giftCoupon(now - 7, 1270, coupon(1, "BBX-7Q2M", "100"), coupon(2, "BBX-4K9T", "50")));
        sessionCoupons.add(giftCoupon(now - 21, 1418, coupon(3, "BBX-8N3D", "200")));
        eventCoupons.add(giftCoupon(now - 30, 2600, coupon(4, "EVT-2W6P", "250"), coupon(5, "EVT-5H1R", "250")));
        eventCoupons.add(giftCoupon(now - 54, 3100, coupon(6, "EVT-9C4L", "300")));
    }

    private JsonObject giftCoupon(long sessionId, int score, JsonObject... coupons) {
        JsonObject giftCoupon = new JsonObject();
        giftCoupon.addProperty("session_id", sessionId);
        giftCoupon.addProperty("score", String.valueOf(score));
        giftCoupon.addProperty("time_range", 60);
        giftCoupon.addProperty("start_time", format(sessionId * SESSION_MILLIS));
        JsonArray list = new JsonArray();
        for (JsonObject coupon : coupons) {
            list.add(coupon);
        }
        giftCoupon.add("coupons", list);
        return giftCoupon;
    }

    private static JsonObject coupon(int id, String code, String value) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("coupon_id", id);
        coupon.addProperty("code", code);
        coupon.addProperty("value", value);
        return coupon;
    }

    private static long currentSessionId() {
        return System.currentTimeMillis() / SESSION_MILLIS;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis)) + ".000000";
    }

    private void api(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = readForm(exchange);
        JsonObject reply;
        synchronized (this) {
            String player = playerOf(exchange);
            if (player == null && !call.equals("register") && !call.equals("login") && !call.equals("refresh") && !call.equals("get_about_us")) {
                reply = envelope(401, "Please log in again.", JsonNull.INSTANCE);
            } else {
                reply = answer(call, form, player);
            }
        }
        send(exchange, GSON.toJson(reply), "application/json");
    }

    private String playerOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null ? null : accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
    }

    private JsonObject answer(String call, Map<String, String> form, String player) {
        long session = currentSessionId();
        switch (call) {
            case "register": {
                String name = form.get("display_name");
                String email = form.get("email");
                if (players.containsKey(name)) {
                    return envelope(701, "User name already exists.", JsonNull.INSTANCE);
                }
                for (Player other : players.values()) {
                    if (other.email.equalsIgnoreCase(email)) {
                        return envelope(901, "Email already exists.", JsonNull.INSTANCE);
                    }
                }
                Player created = new Player();
                created.name = name;
                created.email = email;
                created.password = form.get("password");
                players.put(name, created);
                return envelope(200, "Registered.", user(created));
            }
            case "login": {
                Player known = players.get(form.get("display_name"));
                if (known == null || !known.password.equals(form.get("password"))) {
                    return envelope(400, "Invalid user name or password.", JsonNull.INSTANCE);
                }
                return envelope(200, "Logged in.", tokensFor(known));
            }
            case "refresh": {
                Player known = players.get(refreshTokens.get(form.get("refresh_token")));
                return known == null ? envelope(401, "Please log in again.", JsonNull.INSTANCE)
                        : envelope(200, "Token refreshed.", tokensFor(known));
            }
            case "logout":
                accessTokens.values().remove(player);
                return envelope(200, "Logged out.", JsonNull.INSTANCE);
            case "update_fcm_token":
                players.get(player).fcmToken = form.get("fcm_token");
                return envelope(200, "Token saved.", JsonNull.INSTANCE);
            case "get_about_us": {
                JsonObject about = new JsonObject();
                about.addProperty("about_us", "[YELLOW]Bubble Blast[WHITE]\n\nBlast the bubbles before they leave the screen. "
                        + "Play for free in practice mode, or join the hourly expert session: the best score of the hour wins "
                        + "Rs. " + PRIZE_MONEY + " in Paytm cash.\n\nHelpline: 1800 000 0000");
                return envelope(200, "About us.", about);
            }
            case "get_config": {
                JsonObject config = new JsonObject();
                config.addProperty("min_speed", 1.0f);
                config.addProperty("max_speed", 2.0f);
                config.addProperty("start_up_notification", "A new expert session starts every hour. Win Rs. " + PRIZE_MONEY + " in Paytm cash!|LET'S PLAY");
                config.addProperty("helpline_no", "18000000000");
                config.addProperty("winner_section", "The best score of each expert session wins its prize.");
                config.addProperty("start_up_image", "/images/startup.png");
                JsonArray configs = new JsonArray();
                configs.add(config);
                return envelope(200, "Game config.", configs);
            }
            case "get_session_details": {
                JsonObject detail = new JsonObject();
                detail.addProperty("id", session);
                detail.addProperty("winner_type", "global");
                detail.addProperty("start_time", format(session * SESSION_MILLIS));
                detail.addProperty("end_time", format((session + 1) * SESSION_MILLIS));
                detail.addProperty("entry_fee", ENTRY_FEE);
                detail.addProperty("payment_status", hasPaid(player, session) ? 1 : 0);
                detail.addProperty("prize_money", PRIZE_MONEY);
                return envelope(200, "Session details.", detail);
            }
            case "get_current_server_time": {
                JsonObject time = new JsonObject();
                time.addProperty("date", format(System.currentTimeMillis()));
                time.addProperty("timezone_type", "3");
                time.addProperty("timezone", TimeZone.getDefault().getID());
                return envelope(200, "Server time.", time);
            }
            case "generate_checksum": {
                Order order = new Order();
                order.player = player;
                order.sessionId = session;
                order.checksum = sha256(form.get("MID") + "|" + form.get("ORDER_ID") + "|" + form.get("CUST_ID") + "|" + form.get("TXN_AMOUNT"));
                orders.put(form.get("ORDER_ID"), order);
                JsonObject checksum = new JsonObject();
                checksum.addProperty("CHECKSUMHASH", order.checksum);
                checksum.addProperty("ORDER_ID", form.get("ORDER_ID"));
                checksum.addProperty("payt_STATUS", "1");
                return envelope(200, "Checksum generated.", checksum);
            }
            case "user_has_paid":
                return hasPaid(player, session) ? envelope(200, "Entry fee paid.", JsonNull.INSTANCE)
                        : envelope(402, "Entry fee not paid.", JsonNull.INSTANCE);
            case "participate_in_session":
                if (!hasPaid(player, session)) {
                    return envelope(402, "Entry fee not paid.", JsonNull.INSTANCE);
                }
                participantsOf(session).add(player);
                return envelope(200, "Joined the session.", JsonNull.INSTANCE);
            case "make_me_inactive":
                participantsOf(session).remove(player);
                return envelope(200, "Left the session.", JsonNull.INSTANCE);
            case "get_total_participation":
                return envelope(200, "Participants.", new JsonPrimitive(participantsOf(session).size()));
            case "update_score": {
                if (!participantsOf(session).contains(player)) {
                    return envelope(403, "Not in this session.", JsonNull.INSTANCE);
                }
                Map<String, Integer> result = scores.computeIfAbsent(session, k -> new HashMap<>());
                result.merge(player, Integer.parseInt(form.get("score")), Math::max);
                return envelope(200, "Score updated.", JsonNull.INSTANCE);
            }
            case "get_score": {
                JsonObject score = new JsonObject();
                score.addProperty("session_id", session);
                score.addProperty("score", scores.getOrDefault(session, new HashMap<>()).getOrDefault(player, 0));
                return envelope(200, "Score.", score);
            }
            case "get_current_leaderboard":
                return envelope(200, "Leaderboard.", leaderboard(session, Integer.MAX_VALUE));
            case "get_leaderboard":
                return envelope(200, "Leaderboard.", leaderboard(session, Integer.parseInt(form.get("top"))));
            case "get_paytm_coupon":
                return envelope(200, "Session coupons.", sessionCoupons);
            case "get_events_paytm_coupon":
                return envelope(200, "Event coupons.", eventCoupons);
            case "get_winners":
                return envelope(200, "Winners.", winners(form.get("event_type"), session));
            default:
                return envelope(404, "Unknown call " + call + ".", JsonNull.INSTANCE);
        }
    }

    private boolean hasPaid(String player, long session) {
        return Double.parseDouble(ENTRY_FEE) == 0 || paidEntries.contains(player + "@" + session);
    }

    private Set<String> participantsOf(long session) {
        return participants.computeIfAbsent(session, k -> new HashSet<>());
    }

    private JsonObject tokensFor(Player player) {
        accessTokens.values().remove(player.name);
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, player.name);
        refreshTokens.put(refreshToken, player.name);
        JsonObject tokens = user(player);
        tokens.addProperty("access_token", accessToken);
        tokens.addProperty("refresh_token", refreshToken);
        return tokens;
    }

    private static JsonObject user(Player player) {
        JsonObject user = new JsonObject();
        user.addProperty("display_name", player.name);
        user.addProperty("email", player.email);
        return user;
    }

    private JsonArray leaderboard(long session, int top) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scores.getOrDefault(session, new HashMap<>()).entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray board = new JsonArray();
        for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(top, ranked.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", entry.getKey());
            row.addProperty("session_id", String.valueOf(session));
            row.addProperty("score", entry.getValue());
            row.addProperty("display_name", entry.getKey());
            board.add(row);
        }
        return board;
    }

    /**
     * The best score of each session that has ended ("top"), or of each day ("d"), week ("w") or
     * month ("m"), newest first.
     */
    private JsonObject winners(String period, long currentSession) {
        TreeMap<Long, String[]> best = new TreeMap<>();
        for (Map.Entry<Long, Map<String, Integer>> session : scores.entrySet()) {
            if (session.getKey() >= currentSession) {
                continue;
            }
            long periodStart = periodStart(period, session.getKey() * SESSION_MILLIS);
            for (Map.Entry<String, Integer> result : session.getValue().entrySet()) {
                String[] leader = best.get(periodStart);
                if (leader == null || Integer.parseInt(leader[1]) < result.getValue()) {
                    best.put(periodStart, new String[]{result.getKey(), String.valueOf(result.getValue())});
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, String[]> winner : best.descendingMap().entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("display_name", winner.getValue()[0]);
            info.addProperty("duration", 60);
            info.addProperty("user_id", Math.abs(winner.getValue()[0].hashCode()));
            info.addProperty("start_time", format(winner.getKey()));
            info.addProperty("amount", PRIZE_MONEY);
            list.add(info);
        }
        JsonObject winners = new JsonObject();
        winners.addProperty("winner_header", "top".equals(period) ? "Session winners" : "d".equals(period) ? "Daily winners"
                : "w".equals(period) ? "Weekly winners" : "Monthly winners");
        winners.add("winners", list);
        return winners;
    }

    private static long periodStart(String period, long millis) {
        if ("top".equals(period)) {
            return millis;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if ("w".equals(period)) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        } else if ("m".equals(period)) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The gateway's status of an order, as a JSON string holding the status object.
     */
    private void paymentStatus(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JsonObject status = new JsonObject();
        status.addProperty("ORDERID", form.get("ORDERID"));
        synchronized (this) {
            Order order = orders.get(form.get("ORDERID"));
            if (order == null || !order.checksum.equals(form.get("CHECKSUMHASH"))) {
                status.addProperty("STATUS", "TXN_FAILURE");
                status.addProperty("RESPCODE", "334");
                status.addProperty("RESPMSG", "Invalid order.");
            } else {
                status.addProperty("STATUS", order.paid ? "TXN_SUCCESS" : "TXN_FAILURE");
                status.addProperty("RESPCODE", order.paid ? "01" : "141");
            }
        }
        send(exchange, GSON.toJson(GSON.toJson(status)), "application/json");
    }

    private void image(HttpExchange exchange) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream("startup.png")) {
            byte[] png = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responsecode", code);
        reply.addProperty("responsemessage", message);
        reply.add("responsedata", data);
        return reply;
    }

    private static void send(HttpExchange exchange, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
