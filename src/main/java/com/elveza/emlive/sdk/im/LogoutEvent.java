package com.elveza.emlive.sdk.im;

/**
 * Posted when the IM server logs this account out (500-503), with the channel and the message to
 * show.
 */
public class LogoutEvent {

    private int type;

    private int channelId;

    private String message;

    public LogoutEvent(int type, int channelId, String message) {
        this.type = type;
        this.channelId = channelId;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getMessage() {
        return message;
    }
}
