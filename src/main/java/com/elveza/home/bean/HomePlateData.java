/*
 * Generic holder for one home-page plate: its name, show flag, position, key and a content payload
 * of type T, which is deserialized from the JSON key "content".
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class HomePlateData<T> {
    @Nullable String name;
    @Nullable String show;
    int position;
    @SerializedName("content")
    @Nullable T modules;
    @Nullable String key;

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getShow() {
        return show;
    }

    public int getPosition() {
        return position;
    }

    @Nullable
    public T getModules() {
        return modules;
    }

    /**
     * True only for the exact string "1"; a null or any other value hides the plate.
     */
    public boolean isShow() {
        return "1".equals(show);
    }

    /**
     * A plate counts as an ad only when its key is exactly "textlink"; a null key gives false.
     */
    public boolean isAd() {
        return "textlink".equals(key);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
