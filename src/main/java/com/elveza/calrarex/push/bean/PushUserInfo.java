/*
 * Mutable holder for an account's cToken, uToken and uid, a login flag, a device token, and a page
 * and count pair. Every field has a plain getter and setter, and nothing is checked, copied or
 * derived. Unset strings therefore stay null, login stays false, and page and count stay 0 until a
 * caller sets them.
 */
package com.elveza.calrarex.push.bean;

/**
 * The account a push registration and the notice settings are for.
 */
public class PushUserInfo {

    private String cToken;
    private String uToken;
    private String uid;
    private boolean login;
    private String deviceToken;
    /**
     * Nothing here bounds page or count, or ties them to each other; any range rule is up to the
     * callers.
     */
    private int page;
    private int count;

    public String getCToken() {
        return cToken;
    }

    public void setCToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUToken() {
        return uToken;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
