package com.elveza.android.util.haitunutil.floatwindow.rom;

import android.os.Build;

public class RomUtil {

    /** Android 6.0 起悬浮窗要用户单独授权 */
    public static boolean needFloatPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
