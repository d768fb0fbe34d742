/*
 * Read-only holder; data is a long that stays 0 unless set reflectively.
 */
package com.elveza.android.im.impl.bean;

/**
 * 金币变化消息，data为最新金币数
 */
public class UpdateCoinMessage {

    private long data;

    public long getData() {
        return data;
    }
}
