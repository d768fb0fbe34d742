// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): a page instance. A render can't run a JS bundle here, so it reports the engine error to the render listener.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.Map;

/**
 * Each render call ignores its arguments and calls onException before it returns, where weex would
 * render the bundle, so the listener must be registered first. After destroy nothing is reported,
 * and onActivityResume and onActivityPause do nothing.
 */
public class WXSDKInstance {

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    private Context mContext;
    private IWXRenderListener mRenderListener;
    private NestedInstanceInterceptor mNestedInstanceInterceptor;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        mNestedInstanceInterceptor = interceptor;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        reportEngineUnavailable();
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        reportEngineUnavailable();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        reportEngineUnavailable();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        reportEngineUnavailable();
    }

    private void reportEngineUnavailable() {
        if (mRenderListener != null && !mDestroyed) {
            WXRenderErrorCode.DegradPassivityCode code = WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_ENGINE_UNAVAILABLE;
            mRenderListener.onException(this, code.getDegradErrorCode(), code.getDegradErrorMsg());
        }
    }

    /** Events go to the page's script, which doesn't run here. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mNestedInstanceInterceptor = null;
        mContext = null;
    }
}
