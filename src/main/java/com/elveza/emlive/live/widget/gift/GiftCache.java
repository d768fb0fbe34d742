/*
 * Queued gift entry that adds a timestamp and a sent-by-me flag to the inherited gift display
 * data.
 */
package com.elveza.emlive.live.widget.gift;

/**
 * 缓存队列的实体类
 */
class GiftCache extends GiftDisplayInfo {

    //时间戳
    private long timeStamp;
    //是否是自己发的礼物
    private boolean isSendFromMe;

    long getTimeStamp() {
        return timeStamp;
    }

    void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    boolean isSendFromMe() {
        return isSendFromMe;
    }

    void setSendFromMe(boolean sendFromMe) {
        isSendFromMe = sendFromMe;
    }

    @Override
    public String toString() {
        // The fields are joined by '-' in a fixed order, giving a compact single-line form.
        return getSenderName() + "-" + getGiftCount() + "-" + getGiftName() + "-" + isContinue() + "-" + getBustsId() + "-" + getTimeStamp();
    }
}
