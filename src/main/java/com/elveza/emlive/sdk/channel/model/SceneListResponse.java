/*
 * Response subclass whose data field holds a single SceneListEntity rather than a list.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

public class SceneListResponse extends Response {
    private SceneListEntity data;

    public SceneListEntity getData() {
        return data;
    }

    public void setData(SceneListEntity data) {
        this.data = data;
    }
}
