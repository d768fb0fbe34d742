/*
 * Label list reply, in which Gson fills labelList from the JSON key data beside the fields of
 * Response.
 */
package com.elveza.emlive.sdk.label.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LabelResponse extends Response {
    @SerializedName("data")
    private List<LabelEntity> labelList;

    /**
     * Returns null when the reply had no data key.
     */
    public List<LabelEntity> getLabelList() {
        return labelList;
    }
}
