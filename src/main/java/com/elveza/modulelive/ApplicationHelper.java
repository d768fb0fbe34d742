/*
 * Startup hook for the live module: init receives the application and a debug flag and logs a
 * completion message tagged with the class's simple name.
 */
package com.elveza.modulelive;

import android.app.Application;

import com.elveza.android.util.haitunutil.LogUtil;

/**
 * Application helper for module live.
 */
public class ApplicationHelper {

    private static final String TAG = ApplicationHelper.class.getSimpleName();

    public static void init(Application application, boolean toDebug) {
        LogUtil.d(TAG, "ApplicationHelper init finished");
    }
}
