package com.elveza.modulebase.util;

import android.os.Build;

public class LivePushUtil {

    /**
     * Pushing the screen needs the media projection of API 21.
     */
    public static boolean isPushSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
