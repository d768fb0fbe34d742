/*
 * Carries the outcome of one playback load: a success flag, whether it was the first load, the
 * start and end of the range it covers, and the messages found in it.
 */
package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * Result of a playback load: whether it succeeded, whether it is the first load, the time range
 * it covers and the messages in it.
 */
public class PlaybackMessageResult {

    /**
     * Stays false until setSucceed(true) is called, because neither constructor sets it, so a
     * result that is returned without that call reads as a failure.
     */
    private boolean succeed;

    private boolean first;

    /**
     * When the one-argument constructor is used, start and end stay 0 until their setters are
     * called.
     */
    private long start;

    private long end;

    /**
     * Stays null until setMessageList is called, because no constructor fills it.
     */
    private List<PlayBackMessage> messageList;

    public PlaybackMessageResult(boolean first) {
        this.first = first;
    }

    public PlaybackMessageResult(boolean first, long start, long end) {
        this.first = first;
        this.start = start;
        this.end = end;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public List<PlayBackMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<PlayBackMessage> messageList) {
        this.messageList = messageList;
    }
}
