/*
 * Holds one listed item with title, source, author, publish time and url, plus click state,
 * attachment fields and an info type, and is Serializable so it can be passed whole. The
 * seven-argument constructor derives a numeric sortTime from pubTime, and compareDate orders two
 * items by that number.
 */
package com.elveza.android.util;

import java.io.Serializable;

public class LandMineInfo implements Serializable {

    private String recordId = "";
    private String myStockString = "";
    private String title = "";
    private String source = "";
    private String author = "";
    private String pubTime = "";
    private String url = "";

    /**
     * Starts null, unlike the string fields above, which start empty.
     */
    private String newRecordID;
    /**
     * 是否点击过了
     */
    private boolean isClicked = false;

    /**
     * sortTime is set only by the seven-argument constructor; the no-argument constructor leaves
     * it 0, and setPubTime does not update it.
     */
    public long getSortTime() {
        return sortTime;
    }

    private String recordtime;

    private long sortTime;

    /**
     * Public field read and written directly, with no accessor.
     */
    public String stockName = "";

    //附件类型
    private int attachType = -1;
    //附件含义
    private String attachment = "";

    private int infoType = 0;


    public LandMineInfo() {

    }

    public LandMineInfo(String recordId, String myStockString,
                        String title, String source, String author, String pubTime, String url) {
        this.recordId = recordId;
        this.myStockString = myStockString;
        this.title = title;
        this.source = source;
        this.author = author;
        this.pubTime = pubTime;
        this.url = url;
        // Needs a non-null pubTime made only of digits, spaces, hyphens and colons, or formateTime
        // throws.
        this.sortTime = formateTime(pubTime);
    }

    public String getNewRecordID() {
        return newRecordID;
    }

    public void setNewRecordID(String newRecordID) {
        this.newRecordID = newRecordID;
    }

    /**
     * Strips spaces, hyphens and colons and reads the rest as one number, so yyyy-MM-dd HH:mm:ss
     * becomes the 14-digit yyyyMMddHHmmss value. That value orders correctly only when every
     * pubTime uses the same zero-padded layout. A null time throws NullPointerException, and any
     * other character makes Long.parseLong throw NumberFormatException.
     */
    private Long formateTime(String time) {
        time = time.replace(" ", "");
        time = time.replace("-", "");
        time = time.replace(":", "");
        return Long.parseLong(time);
    }

    @Override
    public String toString() {
        // Leaves out newRecordID, recordtime, sortTime, stockName, the attachment fields and
        // infoType.
        return "LandMineInfo [recordId=" + recordId + ", myStockString="
                + myStockString + ", title=" + title + ", source=" + source
                + ", author=" + author + ", pubTime=" + pubTime + ", url="
                + url + ", isClicked=" + isClicked + "]";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getMyStockString() {
        return myStockString;
    }

    public void setMyStockString(String myStockString) {
        this.myStockString = myStockString;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * 当前对象的时间是否晚于 item 的时间
     */
    public boolean compareDate(LandMineInfo item) {
        // Strictly greater: equal sort times give false, and a null item throws
        // NullPointerException.
        if (this.getSortTime() > item.getSortTime()) {
            return true;
        } else {
            return false;
        }
    }

    public String getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(String recordtime) {
        this.recordtime = recordtime;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
