/*
 * Holds the IM session for the signed-in account in static fields. User ID and token are written
 * through to a persistent CacheManager under keys made of a prefix plus the account uid, and they
 * are reloaded lazily from it when the in-memory value is null. Device ID and the session-valid
 * flag live in memory only. buildKey fetches the account uid once and reuses it until clear resets
 * it.
 */
package com.elveza.emlive.sdk.im;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

public final class ImSessionCache {

    private static CacheManager cache = CacheManager.getInstance(AppContext.getAppContext());

    private static String userId;
    private static String token;
    private static String deviceId;
    private static boolean sessionValid;

    private static final String KEY_PREFIX_USER_ID = "im_user_id_";
    private static final String KEY_PREFIX_TOKEN = "im_token_";
    private static String accountUid;

    public static void setUserId(String userId) {
        ImSessionCache.userId = userId;
        // The in-memory value is set even when no account exists and the key is null; in that case
        // nothing is persisted.
        String key = buildKey(KEY_PREFIX_USER_ID);
        if (!TextUtils.isEmpty(key)) {
            cache.put(key, userId);
        }
    }

    public static String getUserId() {
        // Only null triggers a cache read, so a cache miss leaves the field null and the read is
        // retried on the next call.
        if (userId == null) {
            String key = buildKey(KEY_PREFIX_USER_ID);
            if (!TextUtils.isEmpty(key)) {
                userId = cache.get(key);
            }
        }
        return userId;
    }

    public static void setToken(String token) {
        ImSessionCache.token = token;
        String key = buildKey(KEY_PREFIX_TOKEN);
        if (!TextUtils.isEmpty(key)) {
            cache.put(key, token);
        }
    }

    public static String getToken() {
        if (token == null) {
            String key = buildKey(KEY_PREFIX_TOKEN);
            if (!TextUtils.isEmpty(key)) {
                token = cache.get(key);
            }
        }

        return token;
    }

    public static void setSessionValid(boolean sessionValid){
        ImSessionCache.sessionValid = sessionValid;
    }

    public static boolean isSessionValid(){
        return sessionValid;
    }

    public static void setDeviceId(String deviceId) {
        ImSessionCache.deviceId = deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void clear() {
        userId = null;
        token = null;
        sessionValid = false;
        // Keys must be removed before accountUid is nulled, because buildKey needs the current
        // uid; in the other order it would look up the account again.
        clearCachedKeys();
        accountUid = null;
    }

    private static void clearCachedKeys() {
        String tokenKey = buildKey(KEY_PREFIX_TOKEN);
        if (!TextUtils.isEmpty(tokenKey)) {
            cache.remove(tokenKey);
        }

        String idKey = buildKey(KEY_PREFIX_USER_ID);
        if (!TextUtils.isEmpty(idKey)) {
            cache.remove(idKey);
        }
    }

    /**
     * Builds the per-account cache key; returns null when no account is available.
     */
    @Nullable
    private static String buildKey(String keyPrefix) {
        if (accountUid == null) {
            Account account = AccountManager.getAccount2();
            if (account == null) {
                LogUtil.wtf("em_im im token key is null");
                return null;
            } else {
                accountUid = account.getUid();
            }
        }

        // For example, prefix im_token_ and uid 42 give im_token_42, so each account has its own
        // token and user ID entries.
        String key = keyPrefix + accountUid;
        LogUtil.d("em_im im key:" + key);

        return key;
    }

}
