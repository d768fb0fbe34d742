/*
 * Stops a pull-to-refresh spinner, either at once or, when a handler is given, after the delay
 * held in the load_more_delay integer resource.
 */
package com.elveza.modulebase.util;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import com.elveza.android.util.AppContext;
import com.elveza.modulebase.R;

/**
 * 下拉刷新的停止：经 handler 延时 load_more_delay 毫秒后收起刷新圈
 */
public final class RefreshUtil {

    private RefreshUtil() {
    }

    /**
     * A null layout does nothing; without a handler refreshing stops at once.
     */
    public static void stopRefreshing(final SwipeRefreshLayout refreshLayout, Handler handler) {
        if (refreshLayout == null) {
            return;
        }
        if (handler == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // The delay is read from resources on each call, and the posted runnable holds the layout
        // until it runs, even if the screen has gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, AppContext.getAppContext().getResources().getInteger(R.integer.load_more_delay));
    }
}
