/*
 * Holds the list of VideoFile entries, each a URL with its duration.
 */
package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;
import java.util.List;

public class RecordHlsEntity implements Serializable {
    private List<VideoFile> videoFiles;

    public List<VideoFile> getVideoFiles() {
        return videoFiles;
    }
}
