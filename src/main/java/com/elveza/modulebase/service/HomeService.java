/*
 * Contract served from the /home/service route through ServiceLocator.getHomeService. It answers
 * state queries about home screens and activities, and starts IM login, an app restart with a
 * crash count, or an APK update.
 */
package com.elveza.modulebase.service;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.elveza.modulebase.base.BaseActivity;

/**
 * 首页相关服务的接口
 *
 */
public interface HomeService extends ModuleService {

    boolean isHomeActive();

    boolean isHomeActivity(BaseActivity activity);

    void loginIm();

    void restartApp(Context context, int crashCount);

    boolean isHomeStarted();

    boolean isTranslucentStatusBar(Activity activity);

    void startUpdateApk(Context context, String url, String md5);

    void setHomeScrollEnabled(Fragment fragment, boolean scrollEnabled);
}
