/*
 * Serializable holder of platform settings with plain getters and setters and no validation. A new
 * instance has debugMode false and every key null. SocialInfoLoader.load instead fills absent keys
 * with empty strings.
 */
package com.vellebex.android.socialsdk.model;

import java.io.Serializable;

/**
 * The platform keys the SDK signs in and shares with.
 */
public class SocialInfo implements Serializable {

    private boolean debugMode;
    private String wechatAppId;
    /**
     * The secret is saved to and loaded from preferences by SocialInfoLoader together with the
     * other keys.
     */
    private String weChatAppSecret;
    private String weiboAppKey;
    /**
     * The field and accessor names keep this spelling throughout. SocialInfoLoader stores the
     * value under weibo_redirect_url.
     */
    private String weiboRedirectrUrl;
    private String qqAppId;

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }

    public String getWeiboRedirectrUrl() {
        return weiboRedirectrUrl;
    }

    public void setWeiboRedirectrUrl(String weiboRedirectrUrl) {
        this.weiboRedirectrUrl = weiboRedirectrUrl;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }
}
