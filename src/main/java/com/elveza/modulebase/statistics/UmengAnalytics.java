package com.elveza.modulebase.statistics;

import android.content.Context;

import com.elveza.android.util.haitunutil.ChannelUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Static wrappers around MobclickAgent.
 */
public class UmengAnalytics {

    /**
     * 友盟埋点
     *
     * @param context context
     * @param debug   是否开启调试模式
     */
    public static void initAnalytics(Context context, boolean debug) {
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APP_KEY",
                ChannelUtil.getChannel(), MobclickAgent.EScenarioType.E_UM_NORMAL, true);
        MobclickAgent.startWithConfigure(config);
        // Automatic activity duration tracking is off, so pages are recorded only through
        // pageStart and pageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(debug);
    }

    /**
     * 开始记录页面
     *
     * @param pageName 页面名称
     */
    public static void pageStart(String pageName) {
        // Pair each pageStart with a pageEnd that uses the same name.
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 停止记录页面
     *
     * @param pageName 页面名称
     */
    public static void pageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 友盟记录事件
     *
     * @param context context
     * @param id      事件id
     */
    public static void recordEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }

    /**
     * 友盟记录事件带参数统计
     *
     * @param context   context
     * @param id        事件id
     * @param attribute 属性
     */
    public static void recordEventWithParams(Context context, String id, HashMap attribute) {
        // The map is raw. Callers in StatisticsManager pass String-to-String maps.
        MobclickAgent.onEvent(context, id, attribute);
    }
}
