/*
 * Unlike the other responses here, its two strings sit at the top level of the reply, not inside a
 * data object.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

/**
 * An uploaded picture: the full url is serverpath + path.
 */
public class SocialPicResponse extends Response {

    /**
     * Kept as sent; nothing here adds or strips a slash between it and path.
     */
    @SerializedName("serverpath")
    private String serverpath;

    @SerializedName("path")
    private String path;

    public String getServerpath() {
        return serverpath;
    }

    public void setServerpath(String serverpath) {
        this.serverpath = serverpath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
