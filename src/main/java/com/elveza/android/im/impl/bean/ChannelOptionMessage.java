/*
 * Read-only holder; no code here sets cmd or tip, so they stay 0 and null unless filled
 * reflectively.
 */
package com.elveza.android.im.impl.bean;

/**
 * 频道设置变更消息(禁言)：cmd 为 1 表示禁言，tip 为提示语
 */
public class ChannelOptionMessage {
    private int cmd;
    private String tip;

    public int getCmd() {
        return cmd;
    }

    public String getTip() {
        return tip;
    }
}
