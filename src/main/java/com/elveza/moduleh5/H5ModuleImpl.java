/*
 * Entry point for the H5 module service. Application init goes to ApplicationHelper, release
 * clears Weex resources, and the two checks classify a context or activity by its runtime type.
 */
package com.elveza.moduleh5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elveza.modulebase.service.H5ModuleService;
import com.elveza.moduleh5.view.activity.H5Activity;
import com.elveza.moduleh5.view.activity.WXBaseActivity;
import com.elveza.moduleh5.weex.config.WeexConfigManager;

/**
 * 功能描述：H5 模块，对外对象
 */
public class H5ModuleImpl implements H5ModuleService {

    @Override
    public void init(Context base){
        //空实现
    }

    @Override
    public void release() {
        WeexConfigManager.clearResource();
    }

    @Override
    public void init(Application app,boolean isDebug) {
        ApplicationHelper.init(app,isDebug);
    }

    //判断某activity是否属于h5内部
    @Override
    public boolean isLoggedIn(Context activity) {
        // Depends only on runtime type: true for an H5Activity or a subclass.
        return activity instanceof H5Activity;
    }

    @Override
    public boolean isActivityInStack(Activity activity) {
        // True for a WXBaseActivity or a subclass.
        return activity instanceof WXBaseActivity;
    }
}
