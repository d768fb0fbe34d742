package com.elveza.emlive.sdk;

import java.io.Serializable;

/**
 * Common envelope of the live API replies: result 1 means success, message tells why not.
 */
public class Response implements Serializable {
    private int result;
    private String message;
    private long time;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Server time of the reply, sent by the set calls.
     */
    public long getTime() {
        return time;
    }

    public boolean success() {
        return result == 1;
    }
}
