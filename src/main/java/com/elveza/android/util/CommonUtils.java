/*
 * Returns the application-wide context kept by AppContext.
 */
package com.elveza.android.util;

import android.content.Context;

public class CommonUtils {

    public static Context getContext() {
        return AppContext.getAppContext();
    }
}
