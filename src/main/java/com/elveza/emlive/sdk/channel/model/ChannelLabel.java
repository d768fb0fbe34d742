package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * A channel label read by Gson: an id, a title and three share texts, with snake_case keys that
 * match the field names.
 */
public class ChannelLabel implements Serializable {
    private String id;
    private String title;
    private String share_title;
    private String share_intro;
    /**
     * The key is shared_url, unlike share_title and share_intro.
     */
    private String shared_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_intro() {
        return share_intro;
    }

    public String getShared_url() {
        return shared_url;
    }
}
