/*
 * Parameterless callback the mission dialogs use to tell their host they closed.
 */
package com.elveza.modulelive.mission.widget;

/**
 * 自定义窗口关闭事件
 */
public interface OnDismissListener {

    void onDismiss();

}
