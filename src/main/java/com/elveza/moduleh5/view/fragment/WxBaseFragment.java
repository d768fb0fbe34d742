/*
 * Base class for fragments that show a Weex page inside a container view. A subclass supplies the
 * render name, bundle path and container, then calls waitForLayout. After the first layout pass
 * this creates the WXSDKInstance once, records the container size and posts renderPage, which
 * fills renderOptions and renders from assets or a URL. Resume, pause and destroy are forwarded to
 * the instance and the JsBridgePresenter. Share results and title-bar actions go back to the page
 * as Weex global events through loadUrl, and a failed bundle download replaces the container
 * contents with a tappable error image that renders again.
 */
package com.elveza.moduleh5.view.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.FileUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.android.util.DeviceUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulebase.view.ResultView;
import com.elveza.moduleh5.R;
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

public abstract class WxBaseFragment extends BaseFragment implements ResultView, H5View, IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor {

    /**
     * Null until the first prepareRender; subclasses check it before firing events.
     */
    protected WXSDKInstance wxInstance;
    /**
     * Shared with subclasses, which may add entries before rendering; renderPage overwrites
     * bundleUrl, contentWidth, contentHeight and params on every render.
     */
    protected HashMap<String, Object> renderOptions = new HashMap<>();
    private MaterialDialog loadingDialog;
    /**
     * Container size captured in prepareRender; reused to size the error image and to render again
     * on retry.
     */
    private double contentWidth;
    private double contentHeight;
    private JsBridgePresenter shareManager;
    private FollowPresenter jsBridge;
    /**
     * One id shared by both presenters; showResult acts only on results carrying this id.
     */
    private int shareId;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The id must exist before either presenter is built, because both are given it.
        shareId = SocialShareScene.getWeexSharePageId();
        shareManager = new JsBridgePresenter(this);
        jsBridge = new SharePresenter(shareId, this, null, null, -1);
        shareManager.setShareSceneId(shareId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pause below undoes both calls, keeping the share presenter registered only while the
        // fragment is resumed.
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
        if (shareManager != null) {
            shareManager.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
        if (shareManager != null) {
            shareManager.unregister();
        }
    }

    @Override
    public void onDestroy() {
        // The Weex instance and presenters are released before super.onDestroy.
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
        if (shareManager != null) {
            shareManager.destroy();
        }
        if (jsBridge != null) {
            jsBridge.unregister();
        }
        super.onDestroy();
    }

    /**
     * The listener removes itself on its first callback, so each call leads to one prepareRender.
     * A null view does nothing. Before Jelly Bean the removal method has the older name
     * removeGlobalOnLayoutListener.
     */
    protected void waitForLayout(final View view) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    prepareRender(view);
                }
            });
        }
    }

    protected void prepareRender(View view) {
        // The instance is created only once, so repeated layout waits reuse it and keep one render
        // listener and interceptor registration.
        if (wxInstance == null) {
            wxInstance = new WXSDKInstance(getActivity());
            wxInstance.registerRenderListener(this);
            wxInstance.setNestedInstanceInterceptor(this);
        }
        contentWidth = view.getWidth();
        contentHeight = view.getHeight();
        // Posting moves the render after the current layout pass; if the fragment has been
        // detached by then, getActivity returns null and no render happens.
        view.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    Rect r = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    renderPage(contentWidth, contentHeight);
                }
            }
        });
    }

    /**
     * Reads the asset file's contents and renders them as the template text, appending
     * asynchronously like renderFromUrl.
     */
    private void renderFromAssets(String jsLoadPath) {
        wxInstance.render(getRenderName(), FileUtil
                        .readAssetFile(jsLoadPath, getContext()),
                renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
    }

    private void renderFromUrl(String jsLoadPath) {
        wxInstance.renderByUrl(getRenderName(), jsLoadPath, renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
    }

    protected abstract String getRenderName();

    protected abstract String getJsPath();

    protected abstract ViewGroup getContainer();

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        LogUtil.e("WxBaseFragment", "weex onException errCode:" + errCode + " msg:" + msg);
        // Only a failed network bundle download swaps in the error view; every other error code is
        // just logged.
        if (TextUtils.equals(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getDegradErrorCode(), errCode)) {
            ViewGroup container = getContainer();
            if (wxsdkInstance != null && container != null) {
                container.removeAllViews();
                container.addView(createErrorView());
            }
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance parentInstance, NestedContainer nestedContainer) {

    }

    @Override
    public void showResult(int id, int code, int platform, String msg) {
        LogUtil.d("WxBaseFragment", "onShareCallBack id:" + id + " code:" + code + " platform:" + platform);
        // Results from other share scenes are ignored. The platform is wrapped in a JSON object
        // under data, next to code and msg.
        if (id == shareId) {
            JSONObject data = new JSONObject();
            try {
                data.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, Object> option = new HashMap<>();
            option.put("code", code);
            option.put("msg", msg);
            option.put("data", data);
            String url = shareManager.getShareCallbackName();
            LogUtil.d("WxBaseFragment", "onShareCallBack :" + url + "('" + option.toString() + "')");
            loadUrl(url, option);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, Object> option) {
        // A null or empty event name, or a missing instance, drops the event.
        if (wxInstance != null && !TextUtils.isEmpty(url)) {
            wxInstance.fireGlobalEventCallback(url, option);
        }
    }

    @Override
    public void showLoading() {
        // Built lazily once and made non-cancelable, so only hideLoading closes it.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(getContext()).content(R.string.loading_image).progress(true, 0).build();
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
        FragmentActivity activity = getActivity();
        // The instanceof check also excludes null, so titles are set only on a BaseActivity host.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).setTitleText(title);
        }
    }

    @Override
    public void showShareButton(int mode) {
        ((BaseActivity) getActivity()).addRightAction(new TitleBar.TextAction("分享") {
            @Override
            public void onActionClick(View view) {
                loadUrl("emH5ShareInfo", null);
            }
        }, true);
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    private Map<String, Object> buildRenderParams() {
        // uid is null when no user is loaded; the tokens are added only when an account exists.
        String uid = UserManager.getUser2() != null ? UserManager.getUser2().getId() : null;
        Map<String, Object> option = new HashMap<>();
        option.put("is_test", String.valueOf(EnvironmentSwitch.testMode));
        option.put("plat", "Android");
        option.put("uid", uid);
        option.put("product", ProductTypeConfig.productType);
        option.put("device_id", DeviceIdUtil.getDeviceId());
        option.put("version", VersionUtil.getVersionName());
        Account account = AccountManager.getAccount2();
        if (null != account) {
            option.put("utoken", account.getUtoken());
            option.put("ctoken", account.getCtoken());
        }
        // The network type is put as returned, unlike WXPayFragment, which sends it as a string.
        option.put("network", NetworkUtil.getNetWorkType(AppContext.getAppContext()));
        option.put("model", DeviceUtil.getModel());
        option.put("osversion", Build.VERSION.RELEASE);
        // Subclass entries are added last, so a key they share with the defaults replaces the
        // default value.
        if (getExtraParams() != null && getExtraParams().size() != 0) {
            option.putAll(getExtraParams());
        }
        return option;
    }

    /**
     * Hook for subclasses; null or an empty map adds nothing.
     */
    protected Map<String, Object> getExtraParams() {
        return null;
    }

    private View createErrorView() {
        ImageView error = new ImageView(getContext());
        error.setImageResource(R.drawable.error);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams((int) contentWidth / 2, (int) contentWidth / 2);
        layoutParams.gravity = Gravity.CENTER;
        error.setLayoutParams(layoutParams);
        error.setScaleType(ImageView.ScaleType.FIT_XY);
        error.setAdjustViewBounds(true);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener and disabling the view means repeated taps start only one
                // new render.
                v.setOnClickListener(null);
                v.setEnabled(false);
                renderPage(contentWidth, contentHeight);
            }
        });
        return error;
    }

    /**
     * Both render paths read renderOptions, so it must be filled before the branch. A path that is
     * neither an asset path nor a URL is only logged and nothing renders.
     */
    private void renderPage(double contentWidth, double contentHeight) {
        String jsLoadPath = getJsPath();
        renderOptions.put("bundleUrl", jsLoadPath);
        renderOptions.put("contentWidth", contentWidth);
        renderOptions.put("contentHeight", contentHeight);
        renderOptions.put("params", buildRenderParams());
        if (FileUtil.isAssetPath(jsLoadPath)) {
            renderFromAssets(jsLoadPath);
            LogUtil.d("WxBaseFragment", "weex js laod path from assets:" + jsLoadPath);
        } else {
            if (FileUtil.isUrl(jsLoadPath)) {
                renderFromUrl(jsLoadPath);
                LogUtil.d("WxBaseFragment", "weex js laod path from url:" + jsLoadPath);
            } else {
                LogUtil.d("WxBaseFragment", "weex js laod path not support");
            }
        }
    }
}
