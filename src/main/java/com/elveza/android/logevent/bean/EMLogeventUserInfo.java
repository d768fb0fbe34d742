/*
 * Mutable holder for a user's id, login type, trade account id, trade type and a count. New
 * instances start as a visitor with normal trading. Setters store any int without checking it
 * against the constants.
 */
package com.elveza.android.logevent.bean;

/**
 * 会话日志里的用户信息
 */
public class EMLogeventUserInfo {

    public static final int LOGIN_VISITOR = 0;
    public static final int LOGIN_LOGIN_NORMAL = 1;
    public static final int LOGIN_LOGIN_QQ = 2;
    public static final int LOGIN_LOGIN_WEIBO = 3;
    public static final int LOGIN_LOGIN_WEIXIN = 4;

    /**
     * Values for tradeType, which form a range separate from the LOGIN_ values for logintype.
     */
    public static final int TRADE_NORMAL = 0;
    public static final int TRADE_STOCK = 1;

    private String userid;
    private int logintype = LOGIN_VISITOR;
    private String tradeID;
    private int tradeType = TRADE_NORMAL;
    /**
     * Only read in this class, and it starts at 0.
     */
    private int num;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getLogintype() {
        return logintype;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public String getTradeID() {
        return tradeID;
    }

    public void setTradeID(String tradeID) {
        this.tradeID = tradeID;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getNum() {
        return num;
    }
}
