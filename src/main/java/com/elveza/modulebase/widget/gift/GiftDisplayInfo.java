/*
 * Holds one gift to display. Setters store values and getters return them unchanged, and
 * getDisplayKey joins the sender, gift and combo ids into the key that groups messages into a row.
 */
package com.elveza.modulebase.widget.gift;

/**
 * One gift to show in the live room: who sent which gift, how many, and in which combo.
 */
public class GiftDisplayInfo {

    private String avatarURL;

    /**
     * Combo id and part of the display key, so a new id starts a new row even for the same sender
     * and gift.
     */
    private int bustsId;

    private int clickCount;

    private boolean isContinue;

    private int giftCount;

    private int giftId;

    private String giftIconUrl;

    private String giftName;

    private String senderId;

    private String senderName;

    /**
     * Stored as given; no range is checked here or in the setter.
     */
    private int identify;

    private int level;

    private boolean unknown;

    /**
     * Sender, gift and combo (burst) together: the messages of one combo share the key and so
     * update one row.
     */
    public String getDisplayKey() {
        // Plain string joining: sender "u1", gift 7 and combo 3 give "u1_7_3", and a null senderId
        // turns into the text "null".
        return senderId + "_" + giftId + "_" + bustsId;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public int getBustsId() {
        return bustsId;
    }

    public void setBustsId(int bustsId) {
        this.bustsId = bustsId;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public boolean isContinue() {
        return isContinue;
    }

    /**
     * The setter's name drops the "is" prefix that the field and getter keep.
     */
    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isUnknown() {
        return unknown;
    }

    public void setUnknown(boolean unknown) {
        this.unknown = unknown;
    }
}
