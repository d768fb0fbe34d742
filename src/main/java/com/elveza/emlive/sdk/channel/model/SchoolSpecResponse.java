/*
 * Response subclass whose data field holds one SchoolSpecEntity, a class that is not Serializable
 * itself.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

/**
 * 学堂专题内部网络结构
 */
public class SchoolSpecResponse extends Response {
    private SchoolSpecEntity data;

    public SchoolSpecEntity getData() {
        return data;
    }

    public void setData(SchoolSpecEntity data) {
        this.data = data;
    }



}
