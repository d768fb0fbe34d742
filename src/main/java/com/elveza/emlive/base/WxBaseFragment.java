/*
 * Fragment container for a Weex page, layered on the session tracking of BaseFragment.
 * addLayoutListener waits for the first global layout of a view, unregisters itself and calls
 * renderWeexView once. renderWeexView creates the Weex instance lazily and reuses it afterwards.
 * It then posts a render of the local bundle file with the view's height and a params map built
 * from device and account data. Lifecycle calls reach the instance after BaseFragment's own
 * handling. Render errors are ignored unless a subclass overrides onException.
 */
package com.elveza.emlive.base;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DeviceInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.FileUtil;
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
 * 描述：为了兼容Weex的容器Fragment
 */
public abstract class WxBaseFragment extends BaseFragment implements IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor {

    /**
     * Null until the first renderWeexView; after that it is reused for every later render of this
     * fragment.
     */
    protected WXSDKInstance wxInstance;

    protected HashMap<String, Object> renderOptions = new HashMap<>();


    @Override
    public void onResume() {
        super.onResume();
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
    }

    protected abstract String getPageName();

    protected abstract String getBundlePath();

    /**
     * The render runs once: the listener removes itself before rendering, so later layout passes
     * do not render again. The removal method name depends on the API level, and a null view
     * registers nothing.
     */
    protected void addLayoutListener(final View view) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    renderWeexView(view);
                }
            });
        }
    }

    protected void renderWeexView(final View wxRoot) {
        if (wxInstance == null) {
            wxInstance = new WXSDKInstance(getContext());
            wxInstance.registerRenderListener(this);
            wxInstance.setNestedInstanceInterceptor(this);
        }
        // The height is captured when this method is called, not inside the posted task. When
        // called from the layout listener, that is just after a layout pass.
        final double height = wxRoot.getHeight();
        wxRoot.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                // The task runs later, so the fragment must still be attached to an activity when
                // it executes.
                WxBaseFragment.this.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                renderOptions.put("bundleUrl", "file://assets/");
                renderOptions.put("contentHeight", height);
                renderOptions.put("endPointCdn", WeexConfig.endPointCdn);
                renderOptions.put("params", buildRenderParams());
                // The bundle path is the bundle directory plus the subclass's relative path.
                String bundlePath = WeexInitializer.bundleDir + getBundlePath();
                // 本地 bundle 不存在时重新初始化目录后再取路径
                if (!FileUtil.exists(bundlePath)) {
                    WeexInitializer.initBundleDir();
                    bundlePath = WeexInitializer.bundleDir + getBundlePath();
                }
                wxInstance.render(getPageName(),FileUtil.readFile(bundlePath, getContext()), renderOptions, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    /**
     * Left empty, so render failures produce no feedback unless a subclass overrides this method.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer nestedContainer) {
    }

    /**
     * Adds the two tokens only when an account exists. Extras go in last and override base entries
     * that share a key; for example, an extra "network" replaces the detected network type.
     */
    private Map<String, Object> buildRenderParams() {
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
     * Null means no extra render params; an override's entries are merged over the base map.
     */
    protected Map<String, Object> getExtraParams() {
        return null;
    }
}
