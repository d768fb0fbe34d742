/*
 * Immutable record of a signed-in user: an id, a platform code, a WeChat open id and a token pair,
 * all set only in the constructor.
 */
package com.vellebex.android.socialsdk.model;

import java.io.Serializable;

/**
 * The user a platform signed in; loginType is the platform (1 Weibo, 2 WeChat, 3 QQ).
 */
public class SocialUserInfo implements Serializable {

    private String userId;
    private int loginType;
    /**
     * wxOpenId is held separately from tokenInfo's open id, and nothing here ties the two
     * together.
     */
    private String wxOpenId;
    private SocialTokenInfo tokenInfo;

    public SocialUserInfo(String userId, int loginType, String wxOpenId, SocialTokenInfo tokenInfo) {
        this.userId = userId;
        this.loginType = loginType;
        this.wxOpenId = wxOpenId;
        this.tokenInfo = tokenInfo;
    }

    public String getUserId() {
        return userId;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public SocialTokenInfo getTokenInfo() {
        return tokenInfo;
    }
}
