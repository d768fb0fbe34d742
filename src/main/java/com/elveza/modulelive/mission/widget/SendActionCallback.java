/*
 * Reports whether sending a mission action succeeded or failed.
 */
package com.elveza.modulelive.mission.widget;

public interface SendActionCallback {
    /**
     * 发布动作回调，成功调用
     */
    void onSendSucc();

    /**
     * 发布动作回调，失败调用
     */
    void onSendErr();
}
