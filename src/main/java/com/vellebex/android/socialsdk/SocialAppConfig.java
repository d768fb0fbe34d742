/*
 * Holds static app keys for the social platforms, all starting empty, and fills them from
 * ZhiboThirdKeyUtil through loadDefaults. Each setter ignores empty input, and paired keys change
 * only together, so a half-filled pair keeps its earlier values.
 */
package com.vellebex.android.socialsdk;

import com.ZhiboThirdKeyUtil;
import com.vellebex.android.socialsdk.utils.StringUtils;

public class SocialAppConfig {
    /**
     * Public and static, so every reader sees the last accepted value.
     */
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String qqAppId = "";
    public static String sinaAppId = "";
    public static String sinaRedirectUrl = "";

    /**
     * Example: an id with an empty secret leaves both wxAppId and wxAppSecret unchanged.
     */
    public static void setWechatIds(String wxAppId, String wxAppSecret) {
        if (!StringUtils.isEmpty(wxAppId) && !StringUtils.isEmpty(wxAppSecret)) {
            SocialAppConfig.wxAppId = wxAppId;
            SocialAppConfig.wxAppSecret = wxAppSecret;
        }
    }

    public static void setQqAppId(String qqAppId) {
        if (!StringUtils.isEmpty(qqAppId)) {
            SocialAppConfig.qqAppId = qqAppId;
        }
    }

    public static void setSinaIds(String sinaAppId, String sinaRedirectUrl) {
        if (!StringUtils.isEmpty(sinaAppId) && !StringUtils.isEmpty(sinaRedirectUrl)) {
            SocialAppConfig.sinaAppId = sinaAppId;
            SocialAppConfig.sinaRedirectUrl = sinaRedirectUrl;
        }
    }

    public static void loadDefaults() {
        setWechatIds(ZhiboThirdKeyUtil.getWxAppId(), ZhiboThirdKeyUtil.getWxAppSecret());
        setQqAppId(ZhiboThirdKeyUtil.getQqAppId());
        setSinaIds(ZhiboThirdKeyUtil.getSinaAppId(), ZhiboThirdKeyUtil.getSinaRedirectUrl());
    }
}
