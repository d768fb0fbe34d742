// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): posts work to the UI thread.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

public class WXSDKManager {

    private static final WXSDKManager sInstance = new WXSDKManager();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }
}
