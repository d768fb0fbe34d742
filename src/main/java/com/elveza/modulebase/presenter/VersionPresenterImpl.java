/*
 * Checks the app version for a request key and passes the result to a VersionCheckView.
 * setRequestKey sends the check and keeps the handle. onVersionEvent accepts only type 1
 * VersionConfig events that carry that handle's id. Only a success with result 1 and non-null data
 * reaches the view. Every other outcome is either logged at debug level or dropped silently.
 */
package com.elveza.modulebase.presenter;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.version.VersionConfig;
import com.elveza.emlive.sdk.version.model.GetVersionCheckResponse;
import com.elveza.modulebase.callback.VersionPresenter;
import com.elveza.modulebase.view.VersionCheckView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版本检查接口P层实现
 *
 */
public class VersionPresenterImpl implements VersionPresenter {

    private static final String TAG = VersionPresenterImpl.class.getSimpleName();

    private SoftReference<VersionCheckView> viewRef;
    private EMRequest versionRequest;

    public VersionPresenterImpl(VersionCheckView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setRequestKey(String requestKey) {
        // The check is sent at once, and a later call replaces the handle so that only the latest
        // reply matches.
        versionRequest = ApiLocator.getVersionApi().checkVersion(requestKey);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVersionEvent(VersionConfig event) {
        // The type and id checks come first, so unrelated events return before their payload is
        // cast.
        if ((event.type != 1)
                || versionRequest == null || event.requestId != versionRequest.id) {
            return;
        }
        if (event.success) {
            GetVersionCheckResponse response = (GetVersionCheckResponse) event.data;
            if (response.getResult() == 1) {
                // The view is looked up only on the success path, so failures are still logged
                // after the view is gone.
                VersionCheckView view = viewRef.get();
                if (view == null){
                    return;
                }
                // A null payload with result 1 is treated as nothing to report.
                if (response.getData() == null) {
                    return;
                }
                view.onVersionChecked(response.getData());
            } else {
                LogUtil.d(TAG, "onGetVersionInfoFailed:" + response.getMessage());
            }
        } else {
            LogUtil.d(TAG, "onGetVersionInfoFailed event not succeed");
        }
    }
}
