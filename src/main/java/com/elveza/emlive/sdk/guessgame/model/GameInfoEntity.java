/*
 * Describes one guess game in a channel as parsed by Gson: who created it, when, its title and
 * length in minutes, the counts and odds for the affirmative and negative sides, the reward pool,
 * a platform draw rate, a state and a result. State and result are plain ints compared against the
 * constants declared here. isOpen, isFlow and isSystemFlow turn the state into yes-or-no answers.
 * The fields without @SerializedName, title and mins, are matched by their own names.
 */
package com.elveza.emlive.sdk.guessgame.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameInfoEntity implements Serializable {

    @SerializedName("gameid")
    private int gameID;

    @SerializedName("channelid")
    private int channelID;

    @SerializedName("uid")
    private String uid;

    /**
     * The creation time arrives as text under ctime, and a separate long arrives under ctimelong;
     * the class does not convert between them.
     */
    @SerializedName("ctime")
    private String createTime;

    @SerializedName("ctimelong")
    private long cTimeLong;


    // game title
    private String title;
    // the duration of game ,the uint is minutes
    private int mins;

    @SerializedName("affirmative_count")
    private int affirmativeCount;

    @SerializedName("negative_count")
    private int negativeCount;

    /**
     * Odds are floats taken as sent; nothing here derives them from the counts.
     */
    @SerializedName("affirmative_odds")
    private float affirmativeOdd;

    @SerializedName("negative_odds")
    private float negativeOdd;

    /**
     * Reward pool amount as a whole int, taken as sent.
     */
    @SerializedName("reward_pool_amount")
    private int rewardPollAmount;

    @SerializedName("gamestate")
    private int gameState;

    /**
     * Stored as a plain int; the GAME_* constants below name the values 0, 1 and 2.
     */
    @SerializedName("guessresult")
    private int gameResult;

    @SerializedName("platdrawrate")
    private float platDrawRate;

    /**
     * Game states: 0 initial, 1 ongoing, 2 and 3 aborted by a user or by the system, 4 drawing, 5
     * drawn, 99 finished. The values are not contiguous, so compare against the constants rather
     * than using ranges.
     */
    public static final int INIT_STATE = 0;
    // 进行中
    public static final int ONGOING_STATE = 1;

    public static final int USER_ABORT_STATE = 2;
    public static final int SYS_ABORT_STATE = 3;
    // 开奖中
    public static final int OPENING_STATE = 4;
    //已开奖
    public static final int OPENED_STATE = 5;
    //竞猜结束
    public static final int FINISHED_STATE = 99;

    //************* 开奖结果
    // 未开奖
    public static final int GAME_NO_RESULT = 0;
    // 肯定
    public static final int GAME_RESULT_AFFIRM = 1;
    // 否定
    public static final int GAME_RESULT_NEGATIVE = 2;

    @Override
    public String toString() {
        // Concatenates fields for logging; cTimeLong and platDrawRate are left out.
        return "gameId = " + gameID + "channelId = " + channelID + " uid = " +
                uid + " title = " + title + "creatTime" + createTime + " mins" + mins +
                " affirmCount" + affirmativeCount + " affirmodd" + affirmativeOdd + "negativeCount = " +
                negativeCount + " negativeOdd = " + negativeOdd + " + rewardPollAmount = " +
                rewardPollAmount + " gameState = " + gameState + "gameResult = " + gameResult;
    }


    /**
     * True only for OPENED_STATE (5); a game still at OPENING_STATE (4) or at FINISHED_STATE (99)
     * returns false.
     */
    public boolean isOpen() {
        return gameState == OPENED_STATE;
    }

    /**
     * A game counts as a flow when it was aborted either way, state 2 or 3; isSystemFlow narrows
     * this to state 3 alone.
     */
    public boolean isFlow() {
        return gameState == USER_ABORT_STATE || gameState == SYS_ABORT_STATE;
    }

    /**
     * 系统流局
     */
    public boolean isSystemFlow() {
        return gameState == SYS_ABORT_STATE;
    }


    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getcTimeLong() {
        return cTimeLong;
    }

    public void setcTimeLong(long cTimeLong) {
        this.cTimeLong = cTimeLong;
    }

    public int getMins() {
        return mins;
    }

    public void setMins(int mins) {
        this.mins = mins;
    }

    public int getAffirmativeCount() {
        return affirmativeCount;
    }

    public void setAffirmativeCount(int affirmativeCount) {
        this.affirmativeCount = affirmativeCount;
    }

    public int getNegativeCount() {
        return negativeCount;
    }

    public void setNegativeCount(int negativeCount) {
        this.negativeCount = negativeCount;
    }

    public float getAffirmativeOdd() {
        return affirmativeOdd;
    }

    public void setAffirmativeOdd(float affirmativeOdd) {
        this.affirmativeOdd = affirmativeOdd;
    }

    public float getNegativeOdd() {
        return negativeOdd;
    }

    public void setNegativeOdd(float negativeOdd) {
        this.negativeOdd = negativeOdd;
    }

    public int getRewardPollAmount() {
        return rewardPollAmount;
    }

    public void setRewardPollAmount(int rewardPollAmount) {
        this.rewardPollAmount = rewardPollAmount;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getGameResult() {
        return gameResult;
    }

    public void setGameResult(int gameResult) {
        this.gameResult = gameResult;
    }

    public float getPlatDrawRate() {
        return platDrawRate;
    }

    public void setPlatDrawRate(float platDrawRate) {
        this.platDrawRate = platDrawRate;
    }
}
