/*
 * Four aliases, each returning AppContext.getAppContext(); all return null until AppContext.init
 * has run.
 */
package com.elveza.android.util;

import android.content.Context;

/**
 * 旧版页面取 Application Context 的入口，与 AppContext 是同一个
 */
public class AppContextHolder {

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }

    public static Context getInstance() {
        return AppContext.getAppContext();
    }

    public static Context get() {
        return AppContext.getAppContext();
    }
}
