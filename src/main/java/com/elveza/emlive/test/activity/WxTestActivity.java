/*
 * Hosts a Weex page for testing, loading the bundle address in bundleUrl or, when the starting
 * intent carries a non-empty extra_test_url extra, that address instead. initView looks up the
 * container and progress bar and then starts rendering into the container. The Weex instance
 * reports back through onViewCreated, which swaps the rendered view into the container, and
 * through the success and exception callbacks, which hide the progress bar. Permission results are
 * re-sent as a local broadcast so that code inside the app listening for that action can react to
 * them.
 */
package com.elveza.emlive.test.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.WXBaseActivity;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.weex.WeexConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WxTestActivity extends WXBaseActivity {
    private String bundleUrl = "http://203.0.113.10:8080/downloadWeexZip/feedback.js";
    private FrameLayout container;
    private View weexView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);

        // The posted render task reads bundleUrl only when it runs, so this override takes effect
        // as long as it is set before that task runs; a missing or empty extra keeps the default.
        String testUrl = getIntent().getStringExtra("extra_test_url");
        if (!TextUtils.isEmpty(testUrl)) {
            bundleUrl = testUrl;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Receivers registered through LocalBroadcastManager for this action get the same request
        // code, permissions and grant results under these extra names.
        Intent it = new Intent("actionRequestPermissionsResult");
        it.putExtra("requestCode", requestCode);
        it.putExtra("permissions", permissions);
        it.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtil.i("WxTestActivity", "weex onViewCreated");
        // Removing the earlier view first leaves only one Weex view in the container when the
        // instance delivers a new one. The parent check skips removal if that view is no longer a
        // child of this container.
        if (weexView != null && container != null && weexView.getParent() == container) {
            container.removeView(weexView);
        }
        // Without a container the new view is neither kept nor shown.
        if (container != null) {
            weexView = view;
            container.addView(view);
            container.requestLayout();
            LogUtil.i("WxTestActivity", "weex renderSuccess");
        }
    }

    @Override
    protected void renderWeexView(final View view, boolean destroyPre) {
        // With destroyPre the old instance is destroyed and a fresh one is built below; with
        // false, as renderWeex passes, an existing instance is reused.
        if (destroyPre) {
            if (wxInstance != null) {
                wxInstance.destroy();
                wxInstance = null;
            }
        }
        if (wxInstance == null) {
            // A new instance sends its render events back to this activity and lets it intercept
            // nested instances.
            wxInstance = new WXSDKInstance(this);
            wxInstance.registerRenderListener(this);
            wxInstance.setNestedInstanceInterceptor(this);
        }
        // Rendering is deferred to the view's message queue and runs after work already queued
        // there, the first layout included, so the height sent as contentHeight is read there.
        view.post(new Runnable() {
            @Override
            public void run() {
                double contentHeight = view.getHeight();
                Rect outRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                renderOptions.put("bundleUrl", bundleUrl);
                renderOptions.put("contentHeight", contentHeight);
                renderOptions.put("endPointCdn", WeexConfig.endPointCdn);
                renderOptions.put("params", getRenderParams());
                wxInstance.renderByUrl(getPageName(), bundleUrl, renderOptions, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // INVISIBLE hides the bar but keeps its layout space, while the refresh and exception
        // paths use GONE, which also frees that space.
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
        // Both lookups must come before renderWeex, because the posted render reads the
        // container's height and the render callbacks touch progressBar.
        container = (FrameLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        renderWeex();
    }

    @Override
    public void initTitle() {
        setTitleText(getString(R.string.weex_test));
    }

    @Override
    protected String getPageName() {
        return "WxTestActivity";
    }

    @Override
    protected String getBundlePath() {
        return null;
    }

    @Override
    protected void reloadDebugBundle(String message) {

    }

    private void renderWeex() {
        renderWeexView(container, false);
    }

    @Override
    protected Map<String, Object> getExtraParams() {
        Map<String, Object> state = new HashMap<>();
        // Only the current user's uid is added to the extra parameters.
        state.put("uid", AccountManager.getUser().getUid());
        return state;
    }
}
