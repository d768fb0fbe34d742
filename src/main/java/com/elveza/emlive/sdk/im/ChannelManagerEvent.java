/*
 * Event posted to EventBus that copies the type and publisher ID out of a
 * ChannelManagerChangedMsg. The message must be non-null, and the copied fields have no setters.
 */
package com.elveza.emlive.sdk.im;

import com.elveza.emlive.sdk.im.model.ChannelManagerChangedMsg;

public class ChannelManagerEvent {

    private int type;
    private String publisherId;

    public ChannelManagerEvent(ChannelManagerChangedMsg msg) {
        type = msg.getType();
        publisherId = msg.getPublisherId();
    }

    public int getType() {
        return type;
    }

    public String getPublisherId() {
        return publisherId;
    }
}
