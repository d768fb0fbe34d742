/*
 * Helpers that set a SwipeRefreshLayout's colour and listener and end its refreshing, either at
 * once or after a delay posted on a WeakHandler.
 */
package com.elveza.modulebase.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.WeakHandler;
import com.elveza.modulebase.R;

public final class SwipeRefreshUtils {
    /**
     * 布局刷新停止
     *
     * @param refreshLayout
     * @param handler       发送延时任务的handler
     * @param delay         停止刷新延时
     */
    public static void stopRefreshWithDelay(final SwipeRefreshLayout refreshLayout, WeakHandler handler, int delay) {
        // A null layout is ignored; without a handler, refreshing stops immediately instead of
        // after the delay.
        if (refreshLayout != null) {
            if (handler == null) {
                refreshLayout.setRefreshing(false);
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, delay);
        }
    }

    public static void stopRefreshWithDefaultDelay(SwipeRefreshLayout layout, WeakHandler handler) {
        // The default delay comes from the load_more_delay integer resource and is passed to
        // postDelayed, which takes milliseconds.
        stopRefreshWithDelay(layout, handler, AppContext.getAppContext().getResources().getInteger(R.integer.load_more_delay));
    }

    public static void setupRefresh(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setColorSchemeResources(R.color.colorAccent);
        layout.setOnRefreshListener(listener);
    }
}
