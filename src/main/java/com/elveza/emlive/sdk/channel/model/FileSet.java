/*
 * Serializable holder for a url, a duration and a size, of which only url has a getter.
 */
package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

public class FileSet implements Serializable {
    private String url;
    private int duration;
    private int size;

    public String getUrl() {
        return url;
    }
}
