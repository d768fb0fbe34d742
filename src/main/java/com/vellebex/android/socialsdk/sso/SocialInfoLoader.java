/*
 * Stores every SocialInfo field in a private preferences file under fixed keys, and rebuilds a new
 * SocialInfo from them. save and load must use the same key strings, or values written by one are
 * not found by the other.
 */
package com.vellebex.android.socialsdk.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellebex.android.socialsdk.model.SocialInfo;

/**
 * Keeps the platform keys in preferences, so they can be read back when memory lost them.
 */
public final class SocialInfoLoader {

    private static final String PREF_NAME = "social_sdk_info";

    private SocialInfoLoader() {
    }

    public static void save(Context context, SocialInfo info) {
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // null key value is treated by putString as a removal.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("debug_mode", info.isDebugMode())
                .putString("wechat_app_id", info.getWechatAppId())
                .putString("wechat_app_secret", info.getWeChatAppSecret())
                .putString("weibo_app_key", info.getWeiboAppKey())
                .putString("weibo_redirect_url", info.getWeiboRedirectrUrl())
                .putString("qq_app_id", info.getQqAppId())
                .apply();
    }

    /**
     * Missing entries load as debug false and empty strings, so reading before any save gives
     * empty keys, never null ones.
     */
    public static SocialInfo load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SocialInfo info = new SocialInfo();
        info.setDebugMode(sp.getBoolean("debug_mode", false));
        info.setWechatAppId(sp.getString("wechat_app_id", ""));
        info.setWeChatAppSecret(sp.getString("wechat_app_secret", ""));
        info.setWeiboAppKey(sp.getString("weibo_app_key", ""));
        info.setWeiboRedirectrUrl(sp.getString("weibo_redirect_url", ""));
        info.setQqAppId(sp.getString("qq_app_id", ""));
        return info;
    }
}
