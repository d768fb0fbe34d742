/*
 * Describes a home-page GIF ad and remembers when the user closed it. close stores an expiry time
 * in preferences under a key hashed from the ad's name, image URL and jump URL. isShow hides the
 * ad until that time has passed. An ad with an empty name or image URL gets an empty key, so it is
 * never shown and cannot be closed.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.PrefUtil;

public class HomeGifAd {
    private static final String KEY_PREFIX = "home_gif";
    @Nullable
    String Name;
    @Nullable
    String CanClose; // 关闭方式
    @Nullable
    String ConfigType;
    @Nullable
    String ImageUrl;
    @Nullable
    String JumpUrl;

    @Nullable
    public String getName() {
        return Name;
    }

    @Nullable
    public String getCanClose() {
        return CanClose;
    }

    @Nullable
    public String getConfigType() {
        return ConfigType;
    }

    @Nullable
    public String getImageUrl() {
        return ImageUrl;
    }

    @Nullable
    public String getJumpUrl() {
        return JumpUrl;
    }

    // 是否支持手动关闭
    public boolean isCanClose() {
        // Any non-empty value other than "no", in any letter case, allows closing, including
        // values that close does not recognize.
        return !TextUtils.isEmpty(CanClose) && !"no".equalsIgnoreCase(CanClose);
    }

    /**
     * 配置关闭
     * <p>
     * 当天、当周
     */
    public void close() {
        String key = getSavedKey();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(CanClose)) {
            long until = 0;
            // Only "today" and "thisWeek" set an expiry; any other value leaves until at 0 and
            // nothing is saved. Example: "today" stores the end of today, so isShow stays false
            // until then.
            switch (CanClose) {
                case "today":
                    until = DateTimeUtil.endOfToday();
                    break;
                case "thisWeek":
                    until = DateTimeUtil.endOfThisWeek();
                    break;
            }
            if (until > 0) {
                PrefUtil.putLong(key, until);
            }
        }
    }

    private String savedKey;

    private String getSavedKey() {
        if (TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getImageUrl())) return "";
        if (savedKey == null) {
            // The key is computed once and then cached; a null jump URL is joined in as the text
            // "null".
            savedKey = HashUtil.hash(KEY_PREFIX + getName() + getImageUrl() + getJumpUrl());
        }
        return savedKey;
    }


    /**
     * 显示判定
     */
    public boolean isShow() {
        String key = getSavedKey();
        // With no stored time the default 0 is used, so an ad that was never closed is shown.
        return !TextUtils.isEmpty(key) && System.currentTimeMillis() > PrefUtil.getLong(key, 0L);
    }

    // 移除关闭时间
    public void removeCloseTime() {
        String key = getSavedKey();
        // Only a stored positive time is removed; with none stored, nothing is written.
        if (!TextUtils.isEmpty(key) && PrefUtil.getLong(key, 0L) > 0L) {
            PrefUtil.remove(key);
        }
    }
}
