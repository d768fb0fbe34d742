package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Header of a playback message file: the list of all the files of the playback.
 */
public class PlaybackMessageHeader {

    @SerializedName("FileList")
    private List<PlaybackMessageFileSummary> fileList;

    public List<PlaybackMessageFileSummary> getFileList() {
        return fileList;
    }

    public void setFileList(List<PlaybackMessageFileSummary> fileList) {
        this.fileList = fileList;
    }
}
