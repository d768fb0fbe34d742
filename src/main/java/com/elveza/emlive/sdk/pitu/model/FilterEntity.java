/*
 * Describes one filter choice by name, url and two resource ids, with a selected flag. The
 * constructor sets every field, and afterwards only selected can change, through setSelected. As a
 * Serializable, an instance keeps that flag through Java serialization.
 */
package com.elveza.emlive.sdk.pitu.model;

import java.io.Serializable;

public class FilterEntity implements Serializable {
    private String name;
    private String url;
    /**
     * The only field with a setter; every other value is fixed when the object is built.
     */
    private boolean selected;
    private int resId;
    private int thumbRes;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getResId() {
        return resId;
    }

    public FilterEntity(String name, String url, boolean selected, int resId, int thumbRes) {
        this.name = name;
        this.url = url;
        this.selected = selected;
        this.resId = resId;
        this.thumbRes = thumbRes;
    }
}
