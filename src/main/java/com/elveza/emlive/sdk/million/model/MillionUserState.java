/*
 * A user's progress and standing in a quiz session, filled by Gson from the user question state
 * endpoint. It covers the current question and question count, question and answer states, relive
 * and win counts, prize pool figures, weekly rank, invite code and share text. Fields without
 * @SerializedName (isWin, bonus, balance) map from JSON keys equal to their field names. Because
 * the class implements Serializable, the whole state can be passed along with Java serialization.
 */
package com.elveza.emlive.sdk.million.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MillionUserState implements Serializable {

    // 当前上了第几题
    @SerializedName("current_question")
    private int currentQuestion;

    // 总共题目数量
    @SerializedName("question_num")
    private int questionNum;

    // 当前上了题目的状态
    @SerializedName("current_state")
    private int currentQuestionState;

    // 答题状态
    @SerializedName("question_state")
    private int questionState;

    private boolean isWin;

    /**
     * Stays null when the response omits "lastquestion", so callers must check it before use.
     */
    @SerializedName("lastquestion")
    private LastQuestion lastQuestion;

    //  获取到的血数量
    @SerializedName("relivenum")
    private int reliveNum;

    // 总共获取到的满血奖数量
    @SerializedName("winnum")
    private long winNum;


   // 当前是否获得获得过满血奖
    @SerializedName("topright")
    private int topRight;


    // 奖池比例
    @SerializedName("winpecent")
    private String winPecent;

    //  奖池金额
    @SerializedName("winmoney")
    private String winMoney;

    /**
     * Raw integer from the JSON key "topstate"; nothing in this class interprets its values.
     */
    @SerializedName("topstate")
    private int topState;

    // 用户当前奖金金额
    private int bonus;

    private double balance;

    /**
     * If the response has no "weekrank", this stays at 0, which cannot be told apart from a real
     * value of 0.
     */
    @SerializedName("weekrank")
    private int weekRank;

    /**
     * Uses the same key name, "invitecode", that MillionService.acceptInvite sends as a query
     * parameter.
     */
    @SerializedName("invitecode")
    private String inviteCode;

    // 邀请码使用状态
    @SerializedName("invitecode_state")
    private int inviteCodeState;

    // 分享信息
    @SerializedName("shared_url")
    private String sharedUrl;
    /**
     * Like sharedUrl, the title and the intro below stay null when the response omits them.
     */
    @SerializedName("shared_title")
    private String sharedTitle;
    @SerializedName("shared_intro")
    private String sharedIntro;

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public void setSharedTitle(String sharedTitle) {
        this.sharedTitle = sharedTitle;
    }

    public String getSharedIntro() {
        return sharedIntro;
    }

    public void setSharedIntro(String sharedIntro) {
        this.sharedIntro = sharedIntro;
    }

    /**
     * The JavaBean boolean pattern gives the getter isWin and the setter setWin for the field
     * isWin.
     */
    public boolean isWin() {
        return isWin;
    }

    public void setWin(boolean win) {
        isWin = win;
    }

    public int getBonus() {
        return bonus;
    }

    public LastQuestion getLastQuestion() {
        return lastQuestion;
    }

    public void setLastQuestion(LastQuestion lastQuestion) {
        this.lastQuestion = lastQuestion;
    }


    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    /**
     * The prize pool ratio and amount are kept as strings, so no numeric parsing or rounding
     * happens in this class.
     */
    public String getWinPecent() {
        return winPecent;
    }

    public void setWinPecent(String winPecent) {
        this.winPecent = winPecent;
    }

    public String getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(String winMoney) {
        this.winMoney = winMoney;
    }

    /**
     * Declared long rather than int, so totals above 2147483647 still fit.
     */
    public long getWinNum() {
        return winNum;
    }

    public void setWinNum(long winNum) {
        this.winNum = winNum;
    }

    public int getTopRight() {
        return topRight;
    }

    public void setTopRight(int topRight) {
        this.topRight = topRight;
    }

    public int getTopState() {
        return topState;
    }

    public void setTopState(int topState) {
        this.topState = topState;
    }

    public int getQuestionState() {
        return questionState;
    }

    public void setQuestionState(int questionState) {
        this.questionState = questionState;
    }

    public int getReliveNum() {
        return reliveNum;
    }

    public void setReliveNum(int reliveNum) {
        this.reliveNum = reliveNum;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    /**
     * currentQuestion and currentQuestionState have no setters, so they are set only by
     * deserialization or reflection.
     */
    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public int getCurrentQuestionState() {
        return currentQuestionState;
    }

    /**
     * Integer status of the invite code; this class does not interpret its values.
     */
    public int getInviteCodeState() {
        return inviteCodeState;
    }

    public void setInviteCodeState(int inviteCodeState) {
        this.inviteCodeState = inviteCodeState;
    }
}
