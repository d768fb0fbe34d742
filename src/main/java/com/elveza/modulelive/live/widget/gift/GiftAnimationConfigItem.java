package com.elveza.modulelive.live.widget.gift;

/**
 * One entry of a gift's animation config: the frames from..end, played in duration seconds.
 */
public class GiftAnimationConfigItem {
    private String from;
    private String end;
    private String duration;

    public String getFrom() {
        return from;
    }

    public String getEnd() {
        return end;
    }

    public String getDuration() {
        return duration;
    }
}
