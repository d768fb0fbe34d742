package com.elveza.emlive.sdk.gift.model;

/**
 * Client-side state for a gift being sent; count, clickCount and isContinue are kept together with
 * burstsId. Unlike SendGiftResponseData, giftId and burstsId are ints here.
 */
public class SendGiftCache {

    private int giftId;
    private String giftName;
    private String receiveId;
    private String giftIconUrl;
    private int count;
    private boolean isContinue;
    private int clickCount;
    private int burstsId;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getBurstsId() {
        return burstsId;
    }

    public void setBurstsId(int burstsId) {
        this.burstsId = burstsId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }
}
