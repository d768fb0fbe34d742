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

    /**
     * ServiceLocator looks this up lazily at path /home/service and caches it once the lookup
     * returns non-null.
     */
    void openHome(Context context, int tab);

    void openHomeWithUrl(Context context, String number, String url);

    void showHomeFragment(Fragment fragment, boolean attachTo);

    boolean isHomeVisible();

    boolean isHomeActivity(Activity activity);

    boolean isBaseHome(BaseActivity activity);

    void refreshHome();

    boolean isHomeActive();
}
