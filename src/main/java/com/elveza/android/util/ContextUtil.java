/*
 * Both getters return the same application-wide context from AppContext, never an activity's
 * context.
 */
package com.elveza.android.util;

import android.content.Context;

public class ContextUtil {

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }
}
