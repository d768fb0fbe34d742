/*
 * Both getters return the application-wide context from AppContext.
 */
package com.elveza.android.util;

import android.content.Context;

public class GlobalContext {

    public static Context get() {
        return AppContext.getAppContext();
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }
}
