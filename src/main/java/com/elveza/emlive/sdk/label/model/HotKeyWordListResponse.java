/*
 * Response subtype whose data field holds a list of HotLabelEntity items; the getter returns the
 * stored list itself.
 */
package com.elveza.emlive.sdk.label.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * <br>获取热门关键词列表返回值
 */
public class HotKeyWordListResponse extends Response {
    private List<HotLabelEntity> data;

    public List<HotLabelEntity> getData() {
        return data;
    }

    public void setData(List<HotLabelEntity> data) {
        this.data = data;
    }
}
