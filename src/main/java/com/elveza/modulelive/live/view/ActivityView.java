package com.elveza.modulelive.live.view;

import android.app.Activity;

/**
 * 活动界面
 */
public interface ActivityView extends PlayControlView {

    /**
     * 显示空
     */
    void showEmpty();

    /**
     * 显示脚
     */
    void showFooter();

    /**
     * 显示头部工具栏
     */
    void showToolbar();

    /**
     *隐藏头部工具栏
     */
    void hideToolbar();

    /**
     * 结束
     */
    void onFinish();

    /**
     * The hosting Activity, for callers that need an Activity rather than this view.
     */
    Activity getHostActivity();

}
