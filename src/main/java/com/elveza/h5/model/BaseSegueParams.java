/*
 * Serializable bundle of channel values for a page transition: channel id, live type kept as a
 * string, location and diamond count. The live type can be read as an int through
 * getIntExtraLiveType.
 */
package com.elveza.h5.model;

import java.io.Serializable;

public class BaseSegueParams implements Serializable {
    private int channelId;
    private String extraLiveType;
    private String channelLocation;
    private long diamond;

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

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * Parses the stored string on every call; "3" gives 3, while null or "abc" makes parseInt
     * throw, the stack trace is printed and -1 is returned.
     */
    public int getIntExtraLiveType() {
        int res = -1;
        try {
            res = Integer.parseInt(extraLiveType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
