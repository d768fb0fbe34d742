/*
 * Callbacks a streaming screen receives about preview, screen-capture pushing and network quality,
 * on top of the push-control callbacks it inherits.
 */
package com.elveza.modulelive.live.view;

import android.app.Activity;

/**
 * 活动界面
 */
public interface ActivityView extends PlayControlView {

    /**
     * 已连上推流服务器
     */
    void onPreviewStarted();

    /**
     * 摄像头已打开，刷新预览
     */
    void invalidatePreview();

    /**
     * 提示回到桌面开始录屏
     */
    void showBackHomeTip();

    /**
     * 开始推流
     */
    void onPushBegin();

    /**
     * 网络不给力
     */
    void onNetworkPoor();

    /**
     * Supplies the Activity hosting this view to callers that need one.
     */
    Activity getHostActivity();

}
