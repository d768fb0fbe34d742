/*
 * Response type whose data payload is a MessagesNum with the three unread counts; null until set.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.Response;

public class UnreadMsgNumResponse extends Response {

    private MessagesNum data;

    public MessagesNum getData() {
        return data;
    }

    public void setData(MessagesNum data) {
        this.data = data;
    }
}
