/*
 * Exposes the app id by delegating to VersionUtil.getAppId.
 */
package com.elveza.android.app;

import com.elveza.android.util.VersionUtil;

public class AppInfo {

    public static String getAppId() {
        return VersionUtil.getAppId();
    }
}
