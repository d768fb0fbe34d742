package com.elveza.modulebase.util;

import android.os.Build;

/**
 * What the live SDK can do on this device.
 */
public class LinkMicUtil {

    /**
     * Playing and pushing need the surface-input encoder of API 18.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Linking microphones with the host needs API 21.
     */
    public static boolean isLinkMicSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
