/*
 * Shows short toasts through the application context from AppContext, so callers pass no context;
 * the int overload takes a string resource id.
 */
package com.vellebex.android.socialsdk.utils;

import android.widget.Toast;

import com.elveza.android.util.AppContext;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String msg) {
        Toast.makeText(AppContext.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(AppContext.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
