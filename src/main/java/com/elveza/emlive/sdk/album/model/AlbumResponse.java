/*
 * Upload reply with path and serverpath strings, both matched by field name because neither has a
 * SerializedName.
 */
package com.elveza.emlive.sdk.album.model;

import com.elveza.emlive.sdk.Response;

public class AlbumResponse extends Response {
    private String path;
    private String serverpath;

    public String getPath() {
        return path;
    }

    public String getServerpath() {
        return serverpath;
    }
}
