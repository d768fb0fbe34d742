/*
 * Groups int constants in nested classes; TYPE_LIST_STATE holds one, CHECK.
 */
package com.elveza.emlive.sdk.channel.model;

/**
 * Channel常量
 */
public class ChannelConstants {
    public static class TYPE_LIST_STATE {
        public static final int CHECK = 5;
    }
}
