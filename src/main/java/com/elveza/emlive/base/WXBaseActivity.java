/*
 * Base activity that hosts one Weex instance. renderWeexView creates the instance or recreates it
 * on request, and registers this activity as its render listener and nested-instance interceptor.
 * It then posts a task that reads a local bundle file and renders it with shared options, which
 * include the root height and a params map. Resume, pause and destroy are forwarded to the
 * instance once it exists. Render errors become a dialog or a toast. A broadcast receiver lets a
 * debug message hand a new script path to the subclass's reloadDebugBundle.
 */
package com.elveza.emlive.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DeviceInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.FileUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductConfig;
import com.elveza.emlive.common.config.EnvConfig;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.weex.WeexConfig;
import com.elveza.emlive.weex.bundle.WeexInitializer;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述 weex 中基类 Activity
 */
public abstract class WXBaseActivity extends BaseActivity implements IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor {

    /**
     * Null until renderWeexView runs; the lifecycle forwarding below skips it while null.
     */
    protected WXSDKInstance wxInstance;

    /**
     * One map is kept for the activity's lifetime, and each render overwrites the same four keys
     * in it.
     */
    protected HashMap<String, Object> renderOptions = new HashMap<>();

    private BroadcastReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    protected abstract String getPageName();

    protected abstract void reloadDebugBundle(String filePath);

    protected abstract String getBundlePath();

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        // Codes have the form type|detail. For "1|A|B", codeType is "1" (the text before the first
        // pipe) and errorInfo is "A" (the second field), so a dialog is shown. Any other type gets
        // a toast with the whole code. Empty codes, or codes without a pipe, produce no feedback
        // at all.
        if (!TextUtils.isEmpty(errCode) && errCode.contains("|")) {
            String errorInfo = errCode.split("\\|")[1];
            String codeType = errCode.substring(0, errCode.indexOf("|"));
            if (TextUtils.equals("1", codeType)) {
                showErrorDialog("codeType:" + codeType + "\n errCode:" + errorInfo + "\n ErrorInfo:" + errMsg);
            } else {
                Toast.makeText(getApplicationContext(), "errCode:" + errCode + " Render ERROR:" + errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {

    }

    /**
     * With recreate true, the existing instance is destroyed and a new one is built. With false,
     * an existing instance is reused and rendered into again.
     */
    protected void renderWeexView(final View wxRoot, boolean recreate) {
        if (recreate && wxInstance != null) {
            wxInstance.destroy();
            wxInstance = null;
        }
        if (wxInstance == null) {
            wxInstance = new WXSDKInstance(this);
            wxInstance.registerRenderListener(this);
            wxInstance.setNestedInstanceInterceptor(this);
        }
        // The render runs as a task on the root view's queue, so the height is read when that task
        // runs, not when this method is called.
        wxRoot.post(new Runnable() {
            @Override
            public void run() {
                double contentHeight = wxRoot.getHeight();
                Rect rect = new Rect();
                WXBaseActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                renderOptions.put("bundleUrl", "file://assets/");
                renderOptions.put("contentHeight", contentHeight);
                renderOptions.put("endPointCdn", WeexConfig.endPointCdn);
                renderOptions.put("params", getRenderParams());
                String bundlePath = WeexInitializer.bundleDir + getBundlePath();
                // 本地 bundle 不存在时重新初始化目录后再取路径
                if (!FileUtil.exists(bundlePath)) {
                    WeexInitializer.initBundleDir();
                    bundlePath = WeexInitializer.bundleDir + getBundlePath();
                }
                // The bundle file's text is passed as the template under the subclass's page name.
                // The outcome comes back through the listener callbacks in this class.
                wxInstance.render(getPageName(), FileUtil.readFile(bundlePath, WXBaseActivity.this), renderOptions, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
            }
        });

    }

    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Downgrade success")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Listens only for the debug refresh action. Pair it with unregisterRefreshReceiver, which
     * does nothing if this method was never called.
     */
    protected void registerRefreshReceiver() {
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEBUG_INSTANCE_REFRESH");
        registerReceiver(refreshReceiver, filter);
    }

    protected void unregisterRefreshReceiver() {
        if (null != refreshReceiver) {
            this.unregisterReceiver(refreshReceiver);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The script path comes from the "jsFilePath" extra; an empty or absent path is
            // ignored.
            if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
                LogUtil.v("WXBaseActivity", "connect to debug server success");
                Bundle data = intent.getExtras();
                String data_path = data.getString("jsFilePath");
                if (!TextUtils.isEmpty(data_path)) {
                    reloadDebugBundle(data_path);
                }
            }
        }
    }

    /**
     * 给weex的参数设定
     */
    protected Map<String, Object> getRenderParams() {
        // Device, build and network details are always included, while the two account tokens are
        // added only when an account exists. Subclass extras are merged last, so an extra with a
        // base key such as "plat" replaces the base value.
        Map<String, Object> map = new HashMap<>();
        map.put("is_test", String.valueOf(EnvConfig.isTest));
        map.put("plat", "Android");
        map.put("product", ProductConfig.product);
        map.put("device_id", DeviceIdUtil.getDeviceId());
        map.put("version", AppInfo.getVersionName());
        Account account = AccountManager.getAccount();
        if (account != null) {
            map.put("utoken", account.getUtoken());
            map.put("ctoken", account.getCtoken());
        }
        map.put("network", NetworkUtil.getNetTypeName(AppContextHolder.getContext()));
        map.put("model", DeviceInfo.getModel());
        map.put("osversion", Build.VERSION.RELEASE);
        if (null != getExtraParams() && getExtraParams().size() != 0) {
            map.putAll(getExtraParams());
        }
        return map;
    }

    /**
     * 子类追加给weex的参数
     */
    protected Map<String, Object> getExtraParams() {
        return null;
    }

}
