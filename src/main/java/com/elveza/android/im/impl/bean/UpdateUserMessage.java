/*
 * Read-only holder; type stays 0 unless set reflectively, so it never reads as 1 by default.
 */
package com.elveza.android.im.impl.bean;

/**
 * 用户数据更新消息，type为1时是金币变化
 */
public class UpdateUserMessage {

    private int type;

    public int getType() {
        return type;
    }
}
