/*
 * Reply carrying an AnchorManager as data; it stays null when the server sends none.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Reply of setMyManager/removeMyManager.
 */
public class IMManagerResponse extends BaseIMResponse {

    private AnchorManager data;

    public AnchorManager getData() {
        return data;
    }

    public void setData(AnchorManager data) {
        this.data = data;
    }
}
