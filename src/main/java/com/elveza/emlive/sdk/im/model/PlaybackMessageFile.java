/*
 * Holds one parsed playback message file: the header, which lists every file of the same playback,
 * and the time-tagged messages read from this file.
 */
package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * A parsed playback message file.
 */
public class PlaybackMessageFile {

    private PlaybackMessageHeader header;

    /**
     * PlayBackMessage is Comparable by its time, so Collections.sort can put this list in time
     * order.
     */
    private List<PlayBackMessage> messageList;

    public PlaybackMessageHeader getHeader() {
        return header;
    }

    public void setHeader(PlaybackMessageHeader header) {
        this.header = header;
    }

    public List<PlayBackMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<PlayBackMessage> messageList) {
        this.messageList = messageList;
    }
}
