package com.elveza.event;

/**
 * An app-wide event on the event bus; type tells what happened.
 */
public class AppEvent {

    public final int type;

    public AppEvent(int type) {
        this.type = type;
    }
}
