/*
 * Immutable pair of an integer event type and a payload, posted on EventBus by
 * MarsMessageReceiver.
 */
package com.elveza.mars.im;

public class ImEvent {
    private int type;
    private Object data;

    public ImEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
