package com.elveza.modulebase;

/**
 * How the video player finds what it plays: by a channel id to load, or by the record handed over.
 */
public class VodPlayType {

    public static final int BY_CHANNEL_ID = 0;

    public static final int BY_RECORD = 1;
}
