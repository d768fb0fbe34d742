package com.elveza.calrarex.push.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GetMessageAlertStatus: result 1 is success; data holds one entry per notice type.
 */
public class LiveSettingResponse {

    @SerializedName("Result")
    private int result;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private List<LiveSettingData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<LiveSettingData> getData() {
        return data;
    }
}
