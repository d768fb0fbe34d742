/*
 * Gson-mapped record of a recording's file_set list and file_type, from which getMP4Url extracts
 * one playable URL.
 */
package com.elveza.emlive.sdk.channel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 录像类型
 * 仅当文件类型为 mp4 且 FileSets 第一项存在时，返回其文件地址
 */
public class VideoType implements Serializable {
    @SerializedName("file_set")
    private List<FileSet> fileSets;
    @SerializedName("file_type")
    private String fileType;

    public String getMP4Url() {
        String url = null;
        if(fileType != null && fileSets != null && fileSets.size() != 0) {
            // The type match ignores case, so "MP4" passes; a null first entry or any other type
            // returns null.
            if(fileSets.get(0) != null && "mp4".toLowerCase().equals(fileType.toLowerCase())) {
                url = fileSets.get(0).getUrl();
            }
        }
        return url;
    }
}
