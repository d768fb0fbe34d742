/*
 * Hosts a Weex-rendered feedback page, built from the me/feedback.js bundle, inside a FrameLayout,
 * with a progress bar that is hidden once rendering ends. Weex callbacks add the rendered view to
 * the container, hide the progress bar and forward events into the Weex instance.
 * FeedBackPresenterImpl drives the loading dialog and receives activity results. Permission
 * results are rebroadcast locally so listeners elsewhere in the app can react to them. A refresh
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.WXBaseActivity;
import com.elveza.emlive.user.presenter.FeedBackPresenter;
import com.elveza.emlive.user.presenter.impl.FeedBackPresenterImpl;
import com.elveza.emlive.user.view.FeedBackView;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class WXFeedBackActivity extends WXBaseActivity implements FeedBackView {

    private FrameLayout container;
    private ProgressBar progressBar;
    private FeedBackPresenter presenter;
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);
        registerRefreshReceiver();
        presenter = new FeedBackPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        unregisterRefreshReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repackages the permission result under the action "actionRequestPermissionsResult" and
        // sends it through LocalBroadcastManager, so only receivers registered in this app process
        // get it.
        Intent intent = new Intent("actionRequestPermissionsResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    private View weexView;

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtil.i("WXFeedBackActivity", "weex onViewCreated");
        // A later onViewCreated replaces the earlier view instead of stacking a second one,
        // removing the old view only while it is still a child of this container.
        if (weexView != null && container != null && weexView.getParent() == container) {
            container.removeView(weexView);
        }
        // If initView has not yet found the container, the new view is dropped and weexView keeps
        // its old value.
        if (container != null) {
            weexView = view;
            container.addView(view);
            container.requestLayout();
            LogUtil.i("WXFeedBackActivity", "weex renderSuccess");
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // A first render makes the progress bar INVISIBLE, so its space stays reserved. A refresh
        // or an exception uses GONE, which removes it from the layout.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        container = (FrameLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        //wx
        loadWeexPage();
    }

    @Override
    public void initListener() {
        setTitleText(getString(R.string.feedback));
    }

    @Override
    protected String getPageName() {
        return "WXFeedBackActivity";
    }

    @Override
    protected String getBundlePath() {
        return "me/feedback.js";
    }

    @Override
    protected void reloadDebugBundle(String content) {

    }

    private void loadWeexPage() {
        // This is called from initView only after container has been assigned, so renderWeexView
        // receives the real container.
        renderWeexView(container, false);
    }

    @Override
    public void onWeexEvent(String event, Map<String, Object> params) {
        // Events with an empty name or null params are ignored; all others are fired as global
        // events on the current Weex instance.
        if (TextUtils.isEmpty(event) || params == null) {
            return;
        }
        wxInstance.fireGlobalEventCallback(event, params);
    }

    @Override
    public void showLoading() {
        // The dialog is built once, made non-cancelable and reused on later calls. Before the
        // first showLoading, hideLoading does nothing.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this).content(R.string.loading_image).progress(true, 0).build();
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
