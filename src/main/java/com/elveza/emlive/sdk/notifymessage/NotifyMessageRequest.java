package com.elveza.emlive.sdk.notifymessage;

import com.elveza.connect.BaseEvent2;

public class NotifyMessageRequest extends BaseEvent2 {

    /**
     * Only sets the type field inherited from BaseEvent2.
     */
    public NotifyMessageRequest(int type) {
        this.type = type;
    }

}
