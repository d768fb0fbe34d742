/*
 * Read-only label with an int id, a name, an image URL and an operation type; it has no setters,
 * so the fields are filled only by reflection.
 */
package com.elveza.emlive.sdk.label.model;

import java.io.Serializable;

public class LabelEntity implements Serializable {
    private int id;
    private String name;
    private String imageUrl;
    /**
     * A raw int whose values are not named here.
     */
    private int opType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getOpType() {
        return opType;
    }
}
