/*
 * Contract served from the /h5module/service route; init takes the Application plus a web flag,
 * and release is the teardown call.
 */
package com.elveza.modulebase.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * H5相关服务的接口
 *
 */
public interface H5ModuleService extends ModuleService {

    void init(Application application, boolean isWeb);

    boolean isLoggedIn(Context context);

    boolean isActivityInStack(Activity activity);

    void release();
}
