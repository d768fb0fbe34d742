/*
 * Adds the payload data, kept as an unparsed String, to BaseIMResponse's shared fields.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.im.model.BaseIMResponse;

/**
 * 群组接口响应，包含data字段的数据和其他公共字段
 */
public class GroupResponse extends BaseIMResponse {

    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
