/*
 * Serializable bean that carries a user ID, channel ID, live type kept as text, channel location
 * and diamond count. Each field is null or 0 until it is set. getIntExtraLiveType returns the live
 * type as a number.
 */
package com.elveza.emlive.model;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

/**
 * 跳转参数基类
 *
 */
@Deprecated
public class BaseSegueParams implements Serializable {
    private String userId;

    private int channelId ;

    private String extraLiveType;

    private String channelLocation;

    private long diamond;

    public BaseSegueParams() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getExtraLiveType() {
        return extraLiveType;
    }

    public void setExtraLiveType(String extraLiveType) {
        this.extraLiveType = extraLiveType;
    }

    public String getChannelLocation() {
        return channelLocation;
    }

    public void setChannelLocation(String channelLocation) {
        this.channelLocation = channelLocation;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    /**
     * Parses the stored text on every call. For example, "12" gives 12, while null or "abc" throw
     * inside, print a stack trace and give -1. A stored "-1" therefore looks the same as a failed
     * parse.
     */
    public int getIntExtraLiveType() {

        int type = -1;
        try {
            type = Integer.parseInt(extraLiveType);
        } catch (Exception e){
            e.printStackTrace();
        }

        return type;
    }
}
