// Stand-in for the native key store of the third-party services (libemnative, which can't be had here): it holds no
// keys, so each key is empty and the services that need one (sign-in, pay checks, play URL keys) don't pass.
package com;

import android.content.Context;

public class ZhiboThirdKeyUtil {

    private static final String NONE = "";

    public static String getAlipayKey() {
        return NONE;
    }

    public static String getCMCCID() {
        return NONE;
    }

    public static String getCMCCKey() {
        return NONE;
    }

    public static String getCTGKey() {
        return NONE;
    }

    public static String getCTGSecret() {
        return NONE;
    }

    public static String getMillionKey(Context context) {
        return NONE;
    }

    public static String getOfficialPlayUrlKey() {
        return NONE;
    }

    public static String getTestPlayUrlKey() {
        return NONE;
    }

    public static String getQqAppId() {
        return NONE;
    }

    public static String getSinaAppId() {
        return NONE;
    }

    public static String getSinaRedirectUrl() {
        return NONE;
    }

    public static String getWxAppId() {
        return NONE;
    }

    public static String getWxAppSecret() {
        return NONE;
    }
}
