/*
 * The fields of Data are public and have no accessors; Gson fills them from the snake_case keys,
 * and callers read them directly.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a video upload commit: the video's file id and urls, and its share texts.
 */
public class SvodUploadCommitResp extends Response {

    /**
     * Null when the reply lacks a data object, so check it before reading any of its fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so Gson can create it without an enclosing SvodUploadCommitResp instance.
     */
    public static class Data {

        @SerializedName("file_id")
        public String fileId;

        @SerializedName("video_url")
        public String videoUrl;

        @SerializedName("cover_url")
        public String coverUrl;

        @SerializedName("shared_title")
        public String sharedTitle;

        @SerializedName("shared_url")
        public String sharedUrl;

        @SerializedName("shared_intro")
        public String sharedIntro;
    }
}
