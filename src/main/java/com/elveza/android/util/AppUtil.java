/*
 * Returns the version name from VersionUtil unchanged.
 */
package com.elveza.android.util;

public class AppUtil {

    public static String getVersionName() {
        return VersionUtil.getVersionName();
    }
}
