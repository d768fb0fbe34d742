/*
 * Response to CreateGroup that adds a single int data value to the fields inherited from
 * BaseIMResponse.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.im.model.BaseIMResponse;

/**
 * 创建群组
 */
public class CreateGroupResponse extends BaseIMResponse {

    int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

}
