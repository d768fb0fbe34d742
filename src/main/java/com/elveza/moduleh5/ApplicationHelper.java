/*
 * Runs at application start for the H5 module: sets up the Weex environment with the given flag
 * and application, then logs completion.
 */
package com.elveza.moduleh5;

import android.app.Application;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.moduleh5.weex.config.WeexConfigManager;

public class ApplicationHelper {

    private static final String TAG = ApplicationHelper.class.getSimpleName();

    //这个函数为app初始化时调用
    public static void init(Application application, boolean isRun) {
        //weex环境
        WeexConfigManager.initWeex(isRun, application);
        LogUtil.d(TAG, "ApplicationHelper init finished");
    }
}
