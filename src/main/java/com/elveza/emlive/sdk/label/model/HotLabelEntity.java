/*
 * Read-only hot label with an id, a name and an image URL; it has no setters, so the fields are
 * filled only by reflection.
 */
package com.elveza.emlive.sdk.label.model;

import java.io.Serializable;

public class HotLabelEntity implements Serializable {
    /**
     * The id here is a String, whereas LabelEntity uses an int id.
     */
    private String id;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
