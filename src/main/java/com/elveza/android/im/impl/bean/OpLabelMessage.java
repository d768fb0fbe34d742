/*
 * Gson target for a label with a numeric id, a name and a content string, each read from the JSON
 * key in its @SerializedName; an absent op_label_id leaves the int at 0 while absent strings stay
 * null.
 */
package com.elveza.android.im.impl.bean;

import com.google.gson.annotations.SerializedName;

public class OpLabelMessage {
    @SerializedName("op_label_id")
    private int opLabelId;
    @SerializedName("op_label_name")
    private String opLabelName;
    @SerializedName("op_label_content")
    private String opLabelContent;

    public int getOpLabelId() {
        return opLabelId;
    }

    public void setOpLabelId(int opLabelId) {
        this.opLabelId = opLabelId;
    }

    public String getOpLabelName() {
        return opLabelName;
    }

    public void setOpLabelName(String opLabelName) {
        this.opLabelName = opLabelName;
    }

    public String getOpLabelContent() {
        return opLabelContent;
    }

    public void setOpLabelContent(String opLabelContent) {
        this.opLabelContent = opLabelContent;
    }

}
