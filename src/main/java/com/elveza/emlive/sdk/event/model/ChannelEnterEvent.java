package com.elveza.emlive.sdk.event.model;

import com.elveza.connect.BaseEvent2;

/**
 * Posted around entering a channel in the older app layer (type 2).
 */
public class ChannelEnterEvent extends BaseEvent2 {

    public ChannelEnterEvent withType(int type) {
        this.type = type;
        return this;
    }
}
