package com.elveza.emlive.sdk.im.model;

/**
 * A user to gag in a channel and for how long (seconds).
 */
public class GagOnChannelUsersItem {

    private String integratedSysUserID;

    private int expiration;

    public String getIntegratedSysUserID() {
        return integratedSysUserID;
    }

    public void setIntegratedSysUserID(String integratedSysUserID) {
        this.integratedSysUserID = integratedSysUserID;
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }
}
