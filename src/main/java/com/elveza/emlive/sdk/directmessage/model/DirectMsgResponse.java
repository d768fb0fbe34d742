/*
 * Response type whose data payload is one DirectMsg, null until setData is called.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.Response;

public class DirectMsgResponse extends Response {

    private DirectMsg data;

    public DirectMsg getData() {
        return data;
    }

    public void setData(DirectMsg data) {
        this.data = data;
    }
}
