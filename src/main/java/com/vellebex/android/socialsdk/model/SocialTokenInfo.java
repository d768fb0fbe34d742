/*
 * Immutable pair of a platform open id and access token, set only in the constructor and carried
 * inside SocialUserInfo.
 */
package com.vellebex.android.socialsdk.model;

import java.io.Serializable;

public class SocialTokenInfo implements Serializable {

    private String openId;
    private String accessToken;

    public SocialTokenInfo(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
