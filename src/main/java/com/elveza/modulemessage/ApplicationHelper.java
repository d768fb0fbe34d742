/*
 * Sets up the message module at application start by passing the debug flag to
 * ImManager.setConnectionEnabled and logging that setup is done.
 */
package com.elveza.modulemessage;

import android.app.Application;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.util.haitunutil.LogUtil;

public class ApplicationHelper {

    private static final String TAG = ApplicationHelper.class.getSimpleName();

    public static void init(Application app, boolean debug) {
        ImManager.setConnectionEnabled(debug);

        LogUtil.d(TAG, "ApplicationHelper init finished");
    }

}
