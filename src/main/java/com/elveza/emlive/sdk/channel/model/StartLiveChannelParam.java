/*
 * Carries the settings a caller supplies to start a live channel: name, location and city, topic,
 * linked stock, room password, video width and height, link-mic support, vType and pushType. The
 * single constructor sets all eleven fields, and every field also has a getter and setter, so
 * values can be changed after construction. Being Serializable, it can be passed whole wherever
 * Java serialization is used.
 */
package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * 开播参数
 */
public class StartLiveChannelParam implements Serializable {

    private String channelName;    // 直播间名称

    private String location;       // 地点

    /**
     * Stored apart from location even though both carry the same note; the constructor takes it as
     * its third argument, right after location.
     */
    private String locCity;        // 地点

    private String topicId;        // 话题

    private String connectedStock; // 关联股票

    private String password;      // 房间密码

    /**
     * Width and height are kept as given, with no range or sign check.
     */
    private int width;

    private int height;

    private boolean supportLinkMic;

    private int vType;

    private int pushType;

    /**
     * Argument order differs from field order: width and height sit between topicId and
     * connectedStock, and password comes after pushType, so positional callers must follow this
     * signature exactly.
     */
    public StartLiveChannelParam(String channelName, String location,
                                 String locCity, String topicId,
                                 int width, int height, String connectedStock,
                                 boolean supportLinkMic, int pushType,
                                 String password, int vType) {
        this.channelName = channelName;
        this.locCity = locCity;
        this.location = location;
        this.width = width;
        this.topicId = topicId;
        this.height = height;
        this.connectedStock = connectedStock;
        this.supportLinkMic = supportLinkMic;
        this.pushType = pushType;
        this.password = password;
        this.vType = vType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getConnectedStock() {
        return connectedStock;
    }

    public void setConnectedStock(String connectedStock) {
        this.connectedStock = connectedStock;
    }

    public boolean isSupportLinkMic() {
        return supportLinkMic;
    }

    public void setSupportLinkMic(boolean supportLinkMic) {
        this.supportLinkMic = supportLinkMic;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The accessors keep the lowercase v, as getvType and setvType.
     */
    public int getvType() {
        return vType;
    }

    public void setvType(int vType) {
        this.vType = vType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getLocCity() {
        return locCity;
    }

    public void setLocCity(String locCity) {
        this.locCity = locCity;
    }
}
