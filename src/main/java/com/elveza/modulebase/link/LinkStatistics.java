package com.elveza.modulebase.link;

/**
 * State of the viewer's link-mic with the host.
 */
public class LinkStatistics {

    public static final int STATE_IDLE = 0;

    public static final int STATE_WAITING = 1;

    public static final int STATE_LINKING = 2;

    private static int state = STATE_IDLE;

    public static void setState(int newState) {
        state = newState;
    }
}
