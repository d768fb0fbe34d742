package com.elveza.modulebase.util;

import android.os.Build;

public class VersionUtil {

    /**
     * Android 7.0 and above, where files are shared through content uris.
     */
    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
