/*
 * Hosts a Weex page inside an activity: once a container view has been laid out, it creates one
 * WXSDKInstance and renders a JS bundle, read from assets or fetched by URL, with a parameter map
 * describing the page size, device, user and account. The call order is onCreate building the
 * presenters, then renderWhenLaidOut, then initWeexInstance, then loadBundle. Lifecycle callbacks
 * are forwarded both to the instance and to the JS bridge presenter. Share results, activity
 * result 1001 and location permission results are sent back to the page as Weex global events
 * through loadUrl. Subclasses supply the render name, the bundle path and the container.
 */
package com.elveza.moduleh5.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.FileUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulebase.view.ResultView;
import com.elveza.moduleh5.contract.H5PageActions;
import com.elveza.moduleh5.presenter.JsBridgePresenter;
import com.elveza.moduleh5.view.H5View;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WXBaseActivity extends BaseActivity
        implements ResultView, H5View, IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor {

    /**
     * Stays null until the container is first laid out and initWeexInstance runs, so every
     * callback checks it before use.
     */
    protected WXSDKInstance wxInstance;
    private H5PageActions presenter;
    private FollowPresenter dataLoader;
    private MaterialDialog loadingDialog;
    /**
     * Set from the container size in initWeexInstance and reused by reloadBundle and by the error
     * view's retry; the error image's side is half of contentWidth.
     */
    private double contentWidth;
    private double contentHeight;
    /**
     * Scene id shared by both presenters; showResult answers only callbacks whose reqId equals it.
     */
    private int sharePageId;
    /**
     * Reused across loads: loadBundle overwrites its four keys on each call, while any other
     * entries a subclass adds are kept.
     */
    protected HashMap<String, Object> renderParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same scene id goes to SharePresenter and to the JS bridge, so share results come
        // back through showResult with a matching reqId.
        sharePageId = SocialShareScene.getWeexSharePageId();
        presenter = new JsBridgePresenter(this);
        dataLoader = new SharePresenter(sharePageId, this, null, null, -1);
        presenter.setShareSceneId(sharePageId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bridge registers on resume and unregisters on pause, so it is active only while the
        // activity is in the foreground.
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
        if (presenter != null) {
            presenter.register();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown of the instance, the bridge and the share loader happens before
        // super.onDestroy.
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if(dataLoader != null){
            dataLoader.unregister();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1001, the page always gets a nativeBack event with code 1 and null data,
        // whatever resultCode is.
        if (wxInstance != null && requestCode == 1001) {
            Map<String, Object> result = new HashMap<>();
            result.put("code", 1);
            result.put("data", null);
            loadUrl("nativeBack", result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        LogUtil.i("WXBaseActivity", "onRequestPermissionsResult requestCode:" + requestCode);
        // Request 1001 is the location permission request. Only the first grant result counts, and
        // an empty array (a cancelled request) is treated as denied.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许授权
                if (presenter != null) {
                    presenter.startLocation(this, "network");
                }
            } else {
                if (presenter != null) {
                    presenter.notifyLocationUnavailable();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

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

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogUtil.e("WXBaseActivity", "weex onException errCode:" + errCode + " msg:" + msg);
        // Only a failed network bundle download replaces the page; every other error is only
        // logged.
        if (TextUtils.equals(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED
                .getDegradErrorCode(), errCode)) {
            ViewGroup container = getContainer();
            if (instance != null && container != null) {
                // The whole container content is swapped for a tappable error image that retries
                // the load.
                container.removeAllViews();
                container.addView(createErrorView());
            }
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
    }

    @Override
    public void showResult(int reqId, int responseId, int platform, String errMsg) {
        LogUtil.d("WXBaseActivity", "onShareCallBack id:" + reqId + " code:" + responseId + " platform:" + platform);
        // Share callbacks with any other request id are ignored.
        if (reqId == sharePageId) {
            JSONObject data = new JSONObject();
            try {
                // If put fails, the exception is printed and data is sent without the platform
                // key.
                data.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, Object> result = new HashMap<>();
            result.put("code", responseId);
            result.put("msg", errMsg);
            result.put("data", data);
            // The event name comes from the bridge. The page receives a map like {code:
            // responseId, msg: errMsg, data: {platform: 2}}; an empty name makes loadUrl do
            // nothing.
            String url = presenter.getShareCallbackName();
            LogUtil.d("WXBaseActivity", "onShareCallBack :" + url + "('" + result.toString() + "')");
            loadUrl(url, result);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, Object> params) {
        // Despite its name, this fires a Weex global event named by url. It does nothing before
        // the instance exists or when the name is empty.
        if (wxInstance != null && !TextUtils.isEmpty(url)) {
            wxInstance.fireGlobalEventCallback(url, params);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused on later calls; it cannot be cancelled by the user.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(this)
                    .content(R.string.loading_image)
                    .progress(true, 0)
                    .build();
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

    @Override
    public void setTitle(String title) {
        setTitleText(title);
    }

    @Override
    public void showShareButton(int mode) {
        showShareAction(mode);
    }

    public void showShareAction(int mode) {
        // Adds a "分享" text action to the title bar. Tapping it fires the emH5ShareInfo event with
        // no params, leaving the page to start the share.
        addRightAction(new TitleBar.TextAction("分享") {

            @Override
            public void onActionClick(View view) {
                WXBaseActivity.this.loadUrl("emH5ShareInfo", (Map<String, Object>) null);
            }
        }, true);
    }

    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    /**
     * view 的宽高在布局完成后才有值，
     * 所以在 onGlobalLayout() 回调中移除监听后再初始化 weex 实例
     */
    protected void renderWhenLaidOut(final View view) {
        // With a null view nothing is ever rendered. The listener removes itself on the first
        // callback, so later layout passes do not re-create or re-render the instance.
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 移除监听操作
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        // removeGlobalOnLayoutListener is the older name of the same call, used
                        // below API 16.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    initWeexInstance(view);
                }
            });
        }
    }

    protected void initWeexInstance(final View container) {
        // The instance and its listeners are created only once; later calls reuse it and only
        // re-record the size.
        if (wxInstance == null) {
            wxInstance = new WXSDKInstance(this);
            wxInstance.registerRenderListener(this);
            wxInstance.setNestedInstanceInterceptor(this);
        }
        // For example, a 1080×1600 container gives contentWidth 1080.0 and contentHeight 1600.0.
        contentWidth = container.getWidth();
        contentHeight = container.getHeight();
        // Posting defers loading the bundle until after the current layout pass has finished.
        container.post(new Runnable() {

            @Override
            public void run() {
                Rect localRect = new Rect();
                WXBaseActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                loadBundle(contentWidth, contentHeight);
            }
        });
    }

    private void renderFromAssets(String path) {
        // Renders the asset file's text as the bundle with the shared renderParams.
        wxInstance.render(getRenderName(),
                FileUtil.readAssetFile(path, this),
                renderParams, null, WXRenderStrategy.APPEND_ASYNC);
    }

    protected void renderFromUrl(String url) {
        wxInstance.renderByUrl(getRenderName(), url, renderParams,
                null, WXRenderStrategy.APPEND_ASYNC);
    }

    protected abstract String getRenderName();

    protected abstract String getJsPath();

    protected abstract ViewGroup getContainer();

    protected abstract void reloadJsFile(String path);

    /**
     * Builds the page's "params" entry. uid is null with no logged-in user, and the tokens are
     * added only when an account exists.
     */
    protected Map<String, Object> buildRenderParams() {
        String uid = null;
        if (UserManager.getUser2() != null) {
            uid = UserManager.getUser2().getId();
        }
        Map<String, Object> params = new HashMap<>();
        // Sent as the string "true" or "false".
        params.put("is_test", String.valueOf(EnvironmentSwitch.testMode));
        params.put("plat", "Android");
        params.put("uid", uid);
        params.put("product", ProductTypeConfig.product);
        params.put("device_id", DeviceIdUtil.getDeviceId());
        params.put("version", VersionUtil.getVersionName());
        Account account = AccountManager.getAccount2();
        if (account != null) {
            params.put("utoken", account.getUtoken());
            params.put("ctoken", account.getCtoken());
        }
        params.put("network", NetworkUtil.getNetWorkType(AppContext.getAppContext()));
        params.put("model", DeviceUtil.getModel());
        params.put("osversion", Build.VERSION.RELEASE);
        // A null or empty extra map is skipped. Otherwise its entries are put last, so they
        // replace base keys with the same name, such as uid.
        if (getExtraParams() != null && getExtraParams().size() != 0) {
            params.putAll(getExtraParams());
        }
        return params;
    }

    protected Map<String, Object> getExtraParams() {
        return null;
    }

    /**
     * The error image is a centred square half the content width; for example, a 1080 width gives
     * 540×540.
     */
    private View createErrorView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.error);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.
                LayoutParams((int) contentWidth / 2, (int) contentWidth / 2);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is cleared and the view disabled so repeated taps cannot start
                // parallel loads. A further download failure replaces this view with a new one.
                view.setOnClickListener(null);
                view.setEnabled(false);
                loadBundle(contentWidth, contentHeight);
            }
        });
        return imageView;
    }

    /**
     * 加载js
     * 从本地文件加载 or 从网络加载
     */
    private void loadBundle(double width, double height) {
        // Each call rewrites bundleUrl, the size and the params in renderParams, then picks the
        // loader from the path form. A path that is neither an asset path nor a URL is only
        // logged, and nothing renders.
        String bundleUrl = getJsPath();
        renderParams.put("bundleUrl", bundleUrl);
        renderParams.put("contentWidth", width);
        renderParams.put("contentHeight", height);
        renderParams.put("params", buildRenderParams());
        if (FileUtil.isAssetPath(bundleUrl)) {
            renderFromAssets(bundleUrl);
            LogUtil.d("WXBaseActivity", "weex js laod path from assets:" + bundleUrl);

        } else if (FileUtil.isUrlPath(bundleUrl)) {
            renderFromUrl(bundleUrl);
            LogUtil.d("WXBaseActivity", "weex js laod path from url:" + bundleUrl);

        } else {
            LogUtil.d("WXBaseActivity", "weex js laod path not support");
        }
    }

    protected void reloadBundle() {
        // This is a no-op until the first layout has recorded a height above zero.
        if (contentHeight > 0) {
            loadBundle(contentWidth, contentHeight);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        WXBaseActivity activity;

        /**
         * Acts only on the DEBUG_INSTANCE_REFRESH action, and passes a non-empty jsFilePath extra
         * to reloadJsFile.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
                LogUtil.v("WXBaseActivity", "connect to debug server success");
                String jsFile = intent.getExtras().getString("jsFilePath");
                if (!TextUtils.isEmpty(jsFile)) {
                    activity.reloadJsFile(jsFile);
                }
            }
        }
    }
}
