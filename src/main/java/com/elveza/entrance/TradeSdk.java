/*
 * Static entry point for the trading SDK that forwards every call to one shared ITradeSdkManager.
 * The overloads that take an Intent or a listener first store it in the KaihuSession singleton.
 * The manager reads that stored state later, for example when it builds the account-opening URL
 * from the stored launch intent.
 */
package com.elveza.entrance;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.callback.DataListener;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.entrance.impl.ITradeSdkManager;
import com.elveza.entrance.manager.TradeSdkManager;

public class TradeSdk {

    private static ITradeSdkManager tradeSdkManager;

    static {
        // Runs when the class is first used, so tradeSdkManager is set before any static method
        // reaches it.
        tradeSdkManager = new TradeSdkManager();
    }

    /**
     * 交易模块初始化
     */
    public static void init(Context context) {
        tradeSdkManager.init(context);
    }

    /**
     * 交易模块初始化
     *
     * @param isTest 测试环境 or 线上环境
     */
    public static void init(Context context, boolean isTest) {
        tradeSdkManager.init(context, isTest);
    }

    /**
     * 跳转开户
     */
    public static void openKaihu() {
        tradeSdkManager.openKaihu();
    }

    /**
     * 跳转开户
     */
    public static void openKaihu(Intent intent) {
        // A null intent stores nothing, so any launch intent stored by an earlier call is used
        // again by openKaihu().
        if (intent != null) {
            KaihuSession.getInstance().setLaunchIntent(intent);
        }
        openKaihu();
    }

    /***
     * 打开首页
     */
    public static void openTrade(Context context) {
        tradeSdkManager.openHome(context);
    }

    /***
     * 打开首页
     *
     * @param listener 回调监听
     */
    public static void openTrade(Context context, DataListener listener) {
        // A null listener leaves any callback registered by an earlier call in place.
        if (listener != null) {
            KaihuSession.getInstance().setCallback(listener);
        }
        tradeSdkManager.openHome(context);
    }

    /***
     * 打开开户页的登录入口
     */
    public static void findAccount(Context context) {
        tradeSdkManager.findAccount(context);
    }
}
