package com.elveza.emlive.sdk.groupmessage;

import com.elveza.connect.BaseEvent2;

public class GroupMessageEvent extends BaseEvent2 {
    private int code;
    private int value;

    /**
     * The data field from BaseEvent2 is left unset here. Use the three-argument form to carry a
     * payload.
     */
    public GroupMessageEvent(int code, int value) {
        this.code = code;
        this.value = value;
    }

    public GroupMessageEvent(int code, int value, Object object) {
        this.code = code;
        this.value = value;
        this.data = object;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }
}
