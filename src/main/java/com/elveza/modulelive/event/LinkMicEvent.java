package com.elveza.modulelive.event;

/**
 * Posted on EventBus when the link-mic state of a viewer changes: type 0 makes the link-mic
 * button ready again, type 1 starts a countdown of countDown seconds.
 */
public class LinkMicEvent {
    private int type;
    private int countDown;

    public LinkMicEvent(int type) {
        this.type = type;
    }

    public LinkMicEvent(int type, int countDown) {
        this.type = type;
        this.countDown = countDown;
    }

    public int getType() {
        return type;
    }

    public int getCountDown() {
        return countDown;
    }
}
