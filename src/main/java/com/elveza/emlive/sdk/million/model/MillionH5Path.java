/*
 * One H5 page entry mapped from the JSON keys h5_id, h5_text and h5_url. MillionConfig compares
 * h5Id against a requested id to pick which entry's URL to return.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

public class MillionH5Path extends Response {
    /**
     * Id values meant to be compared with h5Id when a page URL is looked up through
     * MillionConfig.getH5Paht.
     */
    public static final int RUSHTOP = 1;
    public static final int DETAIL = 2;
    public static final int AGREE = 3;

    public static final int SAHRE_DOWNLOAD = 4;
    public static final int SAHRE_QR_URL = 5;

    @SerializedName("h5_id")
    public int h5Id;

    @SerializedName("h5_text")
    public String h5Text;

    @SerializedName("h5_url")
    public String h5Url;

    public int getH5Id() {
        return h5Id;
    }

    public void setH5Id(int h5Id) {
        this.h5Id = h5Id;
    }

    public String getH5Text() {
        return h5Text;
    }

    public void setH5Text(String h5Text) {
        this.h5Text = h5Text;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
