/*
 * Launch activity base that first lets the base class handle permission results and activity
 * results, then passes them on to its StartupPresenter.
 */
package com.elveza.modulebase.base;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.elveza.modulebase.likeimage.StartupPresenter;

/**
 * 启动页基类，权限申请结果和页面返回结果交给 permissionDelegate 处理
 */
public abstract class BaseLauncherActivity extends BaseActivity implements StartupPresenter.Callback {
    /**
     * The subclass must set this before either callback arrives, because both handlers call it
     * without a null check.
     */
    public StartupPresenter permissionDelegate;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionDelegate.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionDelegate.handleActivityResult(requestCode);
    }
}
