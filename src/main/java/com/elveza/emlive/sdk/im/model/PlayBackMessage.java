package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.im.playback.PlaybackParser;

/**
 * One message line of a playback: the time tag ("01:02:03.045") and its content. Messages sort by
 * their time.
 */
public class PlayBackMessage implements Comparable<PlayBackMessage> {

    private String time;

    private PlayBackMessageContent content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PlayBackMessageContent getContent() {
        return content;
    }

    public void setContent(PlayBackMessageContent content) {
        this.content = content;
    }

    @Override
    public int compareTo(PlayBackMessage other) {
        long mine = PlaybackParser.parseTimeToMillis(time);
        long theirs = PlaybackParser.parseTimeToMillis(other.time);
        return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
    }
}
