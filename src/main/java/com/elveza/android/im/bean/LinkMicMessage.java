/*
 * Holds the integer action codes for link-mic messages; it cannot be instantiated, because the
 * private constructor throws AssertionError even if reached through reflection.
 */
package com.elveza.android.im.bean;

public final class LinkMicMessage {

    public static final int ACTION_START = 31;
    public static final int ACTION_AGREE = 32;
    public static final int ACTION_REJECT = 33;
    public static final int ACTION_DISCONNECT = 34;
    public static final int ACTION_NOTIFY_TO_GET = 35;
    public static final int ACTION_CONNECT_TIMEOUT = 36;
    public static final int ACTION_CONNECT_CANCEL = 38;

    private LinkMicMessage() {
        throw new AssertionError();
    }
}
