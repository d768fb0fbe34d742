/*
 * Resolves web page addresses. A static map keyed by page id is filled from configuration by
 * updateUrls. Most getters try the configured URL first and fall back to a fixed path on
 * ApiHosts.h5Host. Others always build the fixed path, and the Weex getters return only the
 * configured value or null. Until updateUrls gets a non-empty list, every lookup falls back.
 */
package com.elveza.modulebase.likeimage;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.config.model.ConfigH5UrlObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5UrlProvider {

    /**
     * Null until the first non-empty update, and static shared state with no synchronization.
     */
    private static Map<String, ConfigH5UrlObject> urlMap = null;

    public static void updateUrls(List<ConfigH5UrlObject> newUrls) {
        // A null or empty list leaves the previous map untouched instead of clearing it.
        if (newUrls == null || newUrls.size() == 0) {
            return;
        }

        if (urlMap == null) {
            urlMap = new HashMap<>();
        } else {
            // Clearing first means ids missing from the new list stop resolving.
            urlMap.clear();
        }

        for(ConfigH5UrlObject url: newUrls) {
            // A later entry with the same id overwrites an earlier one.
            urlMap.put(url.getH5Id(), url);
        }
    }

    /**
     * Returns null for an unknown id and for an entry whose URL is empty, which is what triggers
     * the fallbacks below.
     */
    public static String getH5Url(String id) {
        if (urlMap != null) {
            ConfigH5UrlObject urlObject = urlMap.get(id);
            if (urlObject != null && !TextUtils.isEmpty(urlObject.getH5Url())) {
                return urlObject.getH5Url();
            }
        }

        return null;
    }

    /**
     * Same lookup as getH5Url but reads the Weex field; an entry may have one URL and not the
     * other.
     */
    public static String getH5WeexUrl(String id) {
        if (urlMap != null) {
            ConfigH5UrlObject urlObject = urlMap.get(id);
            if (urlObject != null && !TextUtils.isEmpty(urlObject.getH5WeexUrl())) {
                return urlObject.getH5WeexUrl();
            }
        }

        return null;
    }

    /**
     * Fixed-path getters like this ignore the map and read h5Host on each call.
     */
    public static String getUserRewardUrl() {
        return ApiHosts.h5Host + "/LVBPages/Identify/JumpPage?type=userreward";
    }

    public static String getAgreementUrl() {
        return ApiHosts.h5Host + "/LVBPages/AgreeMent/AgreeMentInfo";
    }

    public static String getLaborUrl() {
        return ApiHosts.h5Host + "/lvbpages/public/labor.html";
    }

    public static String getPrivacyUrl() {
        return ApiHosts.h5Host + "/frontend/agreements/privacy.html";
    }

    public static String getBindAppUrl() {
        return ApiHosts.h5Host + "/lvbpages/mobile/bindforapp";
    }

    public static String getUserAgreementUrl() {
        return ApiHosts.h5Host + "/LVBPages/Public/Agreement.html";
    }

    public static String getCommunityUrl() {
        return ApiHosts.h5Host + "/LVBPages/Static/Community.html";
    }

    public static String getUserPrivacyUrl() {
        return ApiHosts.h5Host + "/LVBPages/Static/Userprivacy.html";
    }

    public static String getPayLiveUrl() {
        return ApiHosts.h5Host + "/frontend/agreements/paylive.html";
    }

    public static String getAnchorAuthUrl() {
        // The configured URL wins; an empty result, from an unknown id or a blank field, falls
        // back to the fixed entrance path.
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_ZBRZ);
        if (TextUtils.isEmpty(ret)) {
            ret = ApiHosts.h5Host + "/frontend/authentication/#/anchor/entrance";
        }

        return ret;
    }

    /**
     * In a configured template the literal {uid} is replaced by id, while the fallback puts id in
     * the user_id query. For example, id "42" with template ".../t?u={uid}" gives ".../t?u=42".
     */
    public static String getTicketAttributionUrl(String id) {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_LKGXB);
        if (!TextUtils.isEmpty(ret)) {
            ret = ret.replace("{uid}", id);
        } else {
            ret = ApiHosts.h5Host + "/lvbpages/EmLiveH5/UserTicketAtibution?user_id=" + id;
        }

        return ret;
    }

    public static String getConditionUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_LKJV);
        if (TextUtils.isEmpty(ret)) {
            ret = ApiHosts.h5Host + "/LVBPages/Identify/JumpPage?type=condition";
        }

        return ret;
    }

    public static String getLevelUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_WDDJ);
        if (TextUtils.isEmpty(ret)) {
            ret = ApiHosts.h5Host + "/LVBPages/Identify/JumpPage?type=level";
        }

        return ret;
    }


    public static String getCashUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_WDSY);
        if (TextUtils.isEmpty(ret)) {
            ret = ApiHosts.h5Host + "/lvbpages/cash";
        }

        return ret;
    }


    public static String getFeedbackUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_BZYFK);
        if (TextUtils.isEmpty(ret)) {
            ret = ApiHosts.h5Host + "/lvbpages/emliveh5/feedback";
        }

        return ret;
    }

    public static String getRealNameAuthUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_SMRZ);
        if (TextUtils.isEmpty(ret)) {
            ret = ApiHosts.h5Host + "/frontend/authentication/#/user/auth";
        }

        return ret;
    }

    public static String getRankingUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_LKB);
        if (TextUtils.isEmpty(ret)) {
            ret = ApiHosts.h5Host + "/frontend/channel/#/water/ranking";
        }

        return ret;
    }

    public static String getBindUrl() {
        return ApiHosts.h5Host + "/lvbpages/mobile/bind";
    }

    public static String getHistoryUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_ZJLF);
        if (TextUtils.isEmpty(ret)) {
            // The {pid} placeholder is returned unreplaced, both configured and in the fallback.
            ret = ApiHosts.h5Host + "/frontend/history/?pid={pid}";
        }

        return ret;
    }

    public static String getAccountUrl() {
        String ret = getH5Url(ConfigH5UrlObject.TYPE_H5_WDZH);
        if (TextUtils.isEmpty(ret)) {
            // Only this fallback uses hdHost instead of h5Host.
            ret = ApiHosts.hdHost + "/frontend/account/index.html";
        }

        return ret;
    }

    /**
     * The id is appended in decimal; 7 gives "/frontend/lesson/?id=7".
     */
    public static String getLessonUrl(int id) {
        return ApiHosts.h5Host + "/frontend/lesson/?id=" + id;
    }

    public static String getAnchorAuthWeexUrl() {
        // Weex getters have no fallback and return null whenever the id is unconfigured or its
        // Weex field is empty.
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_ZBRZ);
    }

    public static String getTicketWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_LKGXB);
    }

    public static String getConditionWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_LKJV);
    }

    public static String getLevelWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_WDDJ);
    }

    public static String getCashWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_WDSY);
    }

    public static String getFeedbackWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_BZYFK);
    }

    public static String getRealNameWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_SMRZ);
    }

    public static String getRankingWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_LKB);
    }

    public static String getHistoryWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_ZJLF);
    }

    public static String getAccountWeexUrl() {
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_WDZH);
    }

    public static String getRechargeWeexUrl() {
        // The recharge page is the only one here with a Weex getter but no matching plain getter.
        return getH5WeexUrl(ConfigH5UrlObject.TYPE_H5_ZHCZ);
    }

}
