package com.elveza.modulelive.live.view;

/**
 * 操作界面
 */
public interface ActionView {

    /**
     * 错误提示
     *
     * @param errorTip 错误信息
     */
    void showErrorTip(String errorTip);

    /**
     * 预警提示
     *
     * @param warningTip 预警信息
     */
    void showWarning(String warningTip);

    /**
     * 释放弹出框
     */
    void dismissDialog();
}
