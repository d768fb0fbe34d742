package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * One top-user entry for a video, with an id, an avatar URL and three ints: identify, level and
 * sort.
 */
public class VodTopUser implements Serializable {
    private String id;
    private String avatarUrl;
    private int identify;
    private int level;
    /**
     * The int as sent by the server; nothing in this class sorts by it.
     */
    private int sort;

    public String getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLevel() {
        return level;
    }

    public int getSort() {
        return sort;
    }
}
