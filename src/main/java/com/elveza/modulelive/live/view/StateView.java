package com.elveza.modulelive.live.view;

/**
 * 列表页通用界面
 */
public interface StateView {

    /**
     * 设置界面状态
     *
     * @param isShow 是否显示
     * @param state  状态
     */
    void setState(boolean isShow, int state);

    /**
     * 重试
     */
    void onRetry();
}
