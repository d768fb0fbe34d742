package com.elveza.emlive.sdk.im.model;

/**
 * Reply of userLeave; data tells whether the server did it.
 */
public class IMBooleanResponse extends BaseIMResponse {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
