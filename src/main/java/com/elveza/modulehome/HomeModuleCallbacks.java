/*
 * Implements HomeService for the home module by answering questions about HomeActivity and
 * HomeMainPageFragment, scheduling an app restart and starting the APK update service for callers.
 * Most methods delegate to static helpers or to instanceof checks on the object passed in.
 */
package com.elveza.modulehome;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.service.HomeService;
import com.elveza.modulehome.presenter.ImLoginPresenter;
import com.elveza.modulehome.service.UpdateApkService;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.view.fragment.HomeMainPageFragment;

public class HomeModuleCallbacks implements HomeService {

    @Override
    public boolean isHomeActive() {
        return HomeActivity.isHomeActive();
    }
    @Override
    public boolean isHomeActivity(BaseActivity a) {
        return a instanceof HomeActivity;
    }
    @Override
    public void loginIm() {
        ImLoginPresenter.loginIm();
    }
    @Override
    public void init(Context context) {

    }
    @Override
    public void restartApp(Context context, int crashCount) {

        Intent intent = new Intent(context, FirstActivity.class);

        intent.putExtra("extar_restart_crash_count", crashCount);

        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code and
        // target, so the crash count in this intent is the one delivered.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC uses wall clock time and does not wake the device, so FirstActivity starts 500 ms
        // later, or once the device is awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // 0.5秒钟后重启应用

    }
    @Override
    public boolean isHomeStarted() {
        // Same check as isHomeActive, so "started" and "active" give the same answer here.
        return HomeActivity.isHomeActive();
    }
    @Override
    public boolean isTranslucentStatusBar(Activity activity) {
        // Any activity other than HomeActivity reports false.
        return activity instanceof HomeActivity ? ((HomeActivity) activity).isTranslucentStatusBar() : false;
    }

    @Override
    public void startUpdateApk(Context context, String url, String md5) {
        Intent updateApkService = new Intent(context, UpdateApkService.class);
        updateApkService.putExtra("url", url);
        updateApkService.putExtra("md5", md5);
        context.startService(updateApkService);
    }

    @Override
    public void setHomeScrollEnabled(Fragment fragment, boolean scrollEnabled) {
        // instanceof is false for null, so null and other fragment types are ignored.
        if (fragment instanceof HomeMainPageFragment && fragment != null) {
            HomeMainPageFragment homeMainPageFragment = (HomeMainPageFragment) fragment;
            homeMainPageFragment.setCanSlid(scrollEnabled);
        }
    }

}
