package com.elveza.modulelive.live.widget.music;

/**
 * One lyric line and the time, in ms, at which it starts.
 */
public class LrcItem {
    private long time;
    private String content;
    private boolean playing;

    public LrcItem(long time, String content) {
        this.time = time;
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
