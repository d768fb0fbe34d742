/*
 * Reports a statistics event each time a live room's views finish initialising, logging the
 * current time in milliseconds and sending it as the event's value; one lazily created instance is
 * shared through getInstance.
 */
package com.elveza.modulebase.util;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.statistics.StatisticsManager;

/**
 * 直播间界面就绪的统计：每次直播间的界面初始化完成时上报一次事件
 */
public class LiveViewTracker {

    private static final String TAG = LiveViewTracker.class.getSimpleName();
    private static final String EVENT_VIEW_READY = "live_view_ready";

    private static LiveViewTracker instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LiveViewTracker getInstance() {
        if (instance == null) {
            instance = new LiveViewTracker();
        }
        return instance;
    }

    /**
     * The live room's views finished initialising: reports the event with the time it happened.
     */
    public void onViewReady() {
        long now = System.currentTimeMillis();
        LogUtil.d(TAG, "live view ready at " + now);
        StatisticsManager.getInstance().onEvent(EVENT_VIEW_READY, String.valueOf(now));
    }
}
