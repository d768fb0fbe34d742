/*
 * Holds a message kind together with a time value; both are fixed at construction.
 */
package com.elveza.modulemessage.model;

public class MessageKey {

    private int kind;
    private long time;

    public MessageKey(int kind, long time) {
        this.kind = kind;
        this.time = time;
    }

    public int getKind() {
        return kind;
    }

    public long getTime() {
        return time;
    }

}
