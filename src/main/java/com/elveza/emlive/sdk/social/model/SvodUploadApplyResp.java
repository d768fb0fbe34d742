package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a video upload application: where and with which signatures to upload the video and
 * its cover, and the session key to commit the upload with.
 */
public class SvodUploadApplyResp extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        @SerializedName("up_url")
        public String upUrl;

        @SerializedName("sign")
        public String sign;

        @SerializedName("up_cover_url")
        public String upCoverUrl;

        @SerializedName("cover_sign")
        public String coverSign;

        @SerializedName("vod_session_key")
        public String vodSessionKey;
    }
}
