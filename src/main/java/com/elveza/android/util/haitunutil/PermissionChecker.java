/*
 * Both checks look for the first permission in the array that is not granted and differ only in
 * the rationale flag; an empty array makes each return false.
 */
package com.elveza.android.util.haitunutil;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限的拒绝状态：拒绝过（还能再问）与永久拒绝（不再询问）
 */
public class PermissionChecker {

    /** 有权限没给，并且系统不会再弹出询问 */
    public static boolean isPermanentlyDenied(Activity activity, String[] permissions) {
        // A permission that was never requested also shows no rationale, so it is reported here as
        // permanently denied too.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** 有权限被用户拒绝过，还可以再问 */
    public static boolean isDenied(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
