/*
 * Process-wide static holder of the application context, with resource helpers. init must run
 * before any getter; before that the helpers throw NullPointerException.
 */
package com.elveza.android.util;

import android.content.Context;

/**
 * 进程内共享的 Application Context
 */
public class AppContext {

    private static Context appContext;

    public static void init(Context context) {
        // Prefers the application context so no Activity is kept alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getDimen(int resId) {
        // Gives the dimension in whole pixels.
        return appContext.getResources().getDimensionPixelSize(resId);
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    /**
     * Same result as getString, read through Resources.
     */
    public static String getString2(int resId) {
        return appContext.getResources().getString(resId);
    }
}
