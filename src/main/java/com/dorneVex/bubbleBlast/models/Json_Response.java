/*
 * Serves as one result holder with a private field and a getter/setter pair for each payload type.
 * A caller sets only the parts a given reply carries, so unset object fields stay null and
 * responseCode stays 0. Getters hand back the stored references, arrays included, so changes to a
 * returned array show up in this object too.
 */
package com.dorneVex.bubbleBlast.models;

/**
 * Its fields carry no key annotations, so it is filled through the setters rather than mapped
 * directly from JSON keys.
 */
public class Json_Response {
    private Token token;
    private User user;
    /**
     * Primitive int, so "never set" and a code of 0 cannot be told apart.
     */
    private int responseCode;
    private SessionDetail sessionDetail;
    /**
     * Arrays are stored and returned as the same instance, without a copy.
     */
    private LeaderBoardUser[] leaderBoardUsers;
    private GiftCoupon[] giftCoupon;
    private Score score;
    private PayTmChecksum payTmChecksum;
    /**
     * Kept apart from the single score field, so a reply can carry one score, a list of scores, or
     * both.
     */
    private Score[] scores;
    private GameConfig mGameConfig;
    private GameKnowUs mGameKnowUs;
    private String responseMsg;
    private String responseDataString;
    private Winner winner;
    private ServerTime serverTime;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int rCode) {
        responseCode = rCode;
    }

    public String getResponseDataString() {
        return responseDataString;
    }

    public void setResponseDataString(String responseData) {
        responseDataString = responseData;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String rMsg) {
        responseMsg = rMsg;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }


    public PayTmChecksum getPayTmChecksum() {
        return payTmChecksum;
    }

    public void setPayTmChecksum(PayTmChecksum payTmChecksum) {
        this.payTmChecksum = payTmChecksum;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public SessionDetail getSessionDetail() {
        return sessionDetail;
    }

    public void setSessionDetail(SessionDetail sessionDetail) {
        this.sessionDetail = sessionDetail;
    }

    /**
     * The plural accessor pair reads and writes the singular-named giftCoupon field.
     */
    public GiftCoupon[] getGiftCoupons() {
        return giftCoupon;
    }

    public void setGiftCoupons(GiftCoupon[] giftCoupon) {
        this.giftCoupon = giftCoupon;
    }

    public LeaderBoardUser[] getLeaderBoardUsers() {
        return leaderBoardUsers;
    }

    public void setLeaderBoardUsers(LeaderBoardUser[] leaderBoardUsers) {
        this.leaderBoardUsers = leaderBoardUsers;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public Score[] getScores() {
        return scores;
    }

    public void setScores(Score[] scores) {
        this.scores = scores;
    }

    public GameConfig getGameConfig() {
        return mGameConfig;
    }

    public void setGameConfig(GameConfig gameConfig) {
        mGameConfig = gameConfig;
    }

    /**
     * Returns the whole GameKnowUs object, not just its text; its setter is named setGameKnowUs.
     */
    public GameKnowUs getGameKnowUsText() {
        return mGameKnowUs;
    }

    public void setGameKnowUs(GameKnowUs gameKnowUs) {
        this.mGameKnowUs = gameKnowUs;
    }

    public Winner getWinner() {
        return winner;
    }

    public void setWinner(Winner winner) {
        this.winner = winner;
    }

    public ServerTime getServerTime() {
        return serverTime;
    }

    public void setServerTime(ServerTime serverTime) {
        this.serverTime = serverTime;
    }
}
