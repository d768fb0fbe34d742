package com.elveza.emlive.sdk.im;

public interface ImCallback {

    void onConnected();

    /**
     *
     * @param body message body
     * @param msgId message id
     * @param ts time stamp
     */
    void onMessage(String body, long msgId, long ts);

    /**
     * No reason or error is passed when the connection drops.
     */
    void onDisconnected();

}
