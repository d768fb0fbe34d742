/*
 * Forwards to PermissionChecker.isDenied: true if some permission was refused but can still be
 * requested.
 */
package com.elveza.android.util.haitunutil;

import android.app.Activity;

public class PermissionRationaleUtil {

    public static boolean hasDenied(Activity activity, String[] permissions) {
        return PermissionChecker.isDenied(activity, permissions);
    }
}
