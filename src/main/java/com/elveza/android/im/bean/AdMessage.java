/*
 * Gson-mapped bean holding an operation message's title and detail text, read from the JSON keys
 * op_title and op_detail.
 */
package com.elveza.android.im.bean;

import com.google.gson.annotations.SerializedName;

public class AdMessage {

    @SerializedName("op_detail")
    private String opDetail;

    @SerializedName("op_title")
    private String opTitle;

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
}
