/*
 * Holds an advertisement payload read from JSON by Gson, which fills each private field from the
 * key named in its @SerializedName annotation, so renaming a field is harmless but changing an
 * annotation value stops that key being read; keys absent from the JSON leave their field null.
 */
package com.elveza.android.im.impl.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdMessage {
    //"广告详情",
    @SerializedName("op_detail")
    private String opDetail;

    //"广告名称",
    @SerializedName("op_title")
    private String opTitle;

    //"左侧菜单标题",
    @SerializedName("l_op_title")
    private List<String> leftOpTitle;

    // "左侧菜单详情",
    @SerializedName("l_op_detail")
    private List<String> leftOpDetail;

    public String getOpDetail() {
        return opDetail;
    }

    public void setOpDetail(String opDetail) {
        this.opDetail = opDetail;
    }

    public String getOpTitle() {
        return opTitle;
    }

    public void setOpTitle(String opTitle) {
        this.opTitle = opTitle;
    }

    /**
     * Returns the held list itself rather than a copy.
     */
    public List<String> getLeftOpTitle() {
        return leftOpTitle;
    }

    public void setLeftOpTitle(List<String> leftOpTitle) {
        this.leftOpTitle = leftOpTitle;
    }

    public List<String> getLeftOpDetail() {
        return leftOpDetail;
    }

    public void setLeftOpDetail(List<String> leftOpDetail) {
        this.leftOpDetail = leftOpDetail;
    }
}
