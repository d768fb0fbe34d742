package com.elveza.android.im.impl.bean;

public final class LinkMicMessage {
    private LinkMicMessage() {
        throw new AssertionError();
    }
    /**主播：   开始连接*/
    public static final int ACTION_START = 31;
    /**观众：   同意连接*/
    public static final int ACTION_AGREE = 32;
    /**观众：   拒绝连接*/
    public static final int ACTION_REJECT = 33;
    /**主播/观众：挂断连接*/
    public static final int ACTION_DISCONNECT = 34;
    /**主播：   通知观众去拿流*/
    public static final int ACTION_NOTIFY_TO_GET = 35;
    /**主播:    观众连麦超时*/
    public static final int ACTION_CONNECT_TIMEOUT = 36;
    /**观众:   取消连麦*/
    public static final int ACTION_CONNECT_CANCEL = 38;
}
