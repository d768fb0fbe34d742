/*
 * Wraps the IMAuthUserResult from authUser as data, which is null when the reply has none.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Reply of authUser.
 */
public class IMAuthUserResponse extends BaseIMResponse {

    private IMAuthUserResult data;

    public IMAuthUserResult getData() {
        return data;
    }

    public void setData(IMAuthUserResult data) {
        this.data = data;
    }
}
