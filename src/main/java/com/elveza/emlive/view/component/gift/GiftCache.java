/*
 * Gift display data extended with the time it was received and whether the current user sent it;
 * toString joins the main fields with hyphens.
 */
package com.elveza.emlive.view.component.gift;

/**
 * 礼物缓存类
 */
public class GiftCache extends GiftDisplayInfo {

    private long timeStamp;

    private boolean isSendFromMe;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSendFromMe() {
        return isSendFromMe;
    }

    public void setSendFromMe(boolean sendFromMe) {
        isSendFromMe = sendFromMe;
    }


    @Override
    public String toString() {
        return getSenderName() + "-" + getGiftCount() + "-" + getGiftName() + "-" + isContinue() + "-" + getBustsId()+"-"+getTimeStamp();
    }
}
