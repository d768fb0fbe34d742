/*
 * Read-only holder; type defaults to 0 when never assigned, which is the very value the class
 * comment ties to a disconnect.
 */
package com.elveza.android.im.impl.bean;

/**
 * 直播间系统消息：type 为 0 时以 title、content 提示连接断开
 */
public class SystemMessage {
    private int type;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
