/*
 * Reports whether the device runs API level 21 (Lollipop) or later.
 */
package com.elveza.modulebase.util;

import android.os.Build;

public class SystemVersion {

    public static boolean isAtLeastLollipop() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
