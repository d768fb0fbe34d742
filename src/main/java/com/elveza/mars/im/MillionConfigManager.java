/*
 * Fetches the remote config on each fetchConfig call, registering on EventBus only while a request
 * is in flight. A type 7 reply either stores the config and reports the IM path to ImPlayTracker,
 * or triggers up to three more requests while a network is available. When retries run out or no
 * network is found, it unregisters and reports a network error to ImPlayTracker. getH5Path reads
 * from the last stored config and falls back to a caller default.
 */
package com.elveza.mars.im;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.million.MillionModule;
import com.elveza.emlive.sdk.million.model.MillionConfig;
import com.elveza.emlive.sdk.million.model.MillionConfigResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MillionConfigManager {
    private static final String TAG = MillionConfigManager.class.getSimpleName();
    private static MillionConfigManager instance;
    private int retryCount;
    private MillionConfig config;

    /**
     * Lazy creation checked again under the class lock, so concurrent first calls create a single
     * instance.
     */
    public static MillionConfigManager getInstance() {
        if (null == instance) {
            synchronized (MillionConfigManager.class) {
                if (null == instance) {
                    instance = new MillionConfigManager();
                }
            }
        }
        return instance;
    }

    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void fetchConfig() {
        LogUtil.d(TAG, "get config start");
        // Each new fetch resets the retry budget; registration is skipped if already registered,
        // because EventBus rejects a second registration of the same subscriber.
        retryCount = 0;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ApiLocator.getMillionApi().requestConfig();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionModule event) {
        switch (event.type) {
            case 7:
                MillionConfigResp resp = (MillionConfigResp) event.data;
                // Success needs the event flag, a non-null resp and resp.success(); anything else
                // counts as a failure.
                if (event.success && resp != null && resp.success()) {
                    // Unregistering on success means later type 7 events are ignored until the
                    // next fetchConfig.
                    unregisterEvents();
                    LogUtil.d(TAG, "get config succeed");
                    // config changes only on success, so a failed fetch keeps the previous config
                    // for getH5Path.
                    config = resp.data;
                    applyImPath();
                } else {
                    LogUtil.d(TAG, "get config failed:" + event.msg);
                    retryFetch();
                }
                break;
        }
    }

    private void applyImPath() {
        if (config != null && !TextUtils.isEmpty(config.getImPath())) {
            LogUtil.d(TAG, "get im path succeed");
            ImPlayTracker.onImPathSuccess(config.getImPath());
        } else {
            LogUtil.d(TAG, "get im path null");
            ImPlayTracker.onImPathFailed();
        }
    }

    private void retryFetch() {
        if (NetworkUtil.hasActiveNetwork(AppContext.getAppContext())) {
            // Example: failures at counts 0, 1 and 2 each send another request, raising the count
            // to 3; the fourth failure ends the fetch.
            if (retryCount < 3) {
                LogUtil.d(TAG, "get config failed retry:" + retryCount);
                retryCount++;
                ApiLocator.getMillionApi().requestConfig();
            } else {
                LogUtil.d(TAG, "get config failed after retry 3 times");
                unregisterEvents();
                onFetchEnd();
            }
        } else {
            // Without a network the fetch ends at once, with no retries.
            LogUtil.d(TAG, "get config failed no network connection");
            unregisterEvents();
            onFetchEnd();
        }
    }

    private void onFetchEnd() {
        LogUtil.d(TAG, "get config failed end");
        ImPlayTracker.onImPathNetworkError();
    }

    /**
     * Shortcuts for types 1 and 3 with an empty-string default.
     */
    public String getH5PathType1() {
        return getH5Path(1, "");
    }

    public String getH5PathType3() {
        return getH5Path(3, "");
    }

    public String getH5Path(int type, String def) {
        String result = null;
        // A missing or empty path for the type falls back to def, and before any config arrives
        // the result is always def.
        if (config != null && !TextUtils.isEmpty(config.getH5Paht(type))) {
            result = config.getH5Paht(type);
        } else {
            result = def;
        }
        return result;
    }
}
