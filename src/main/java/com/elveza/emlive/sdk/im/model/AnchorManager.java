/*
 * Gson-mapped holder that pairs one anchor id, read from the JSON key "Anchor", with the list of
 * manager entries read from "Managers". It implements Serializable so the whole object can be
 * passed in serialized form.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class AnchorManager implements Serializable {

    @SerializedName("Anchor")
    private String mAchorId;

    /**
     * Left null when the JSON has no "Managers" key, so check for null before iterating.
     */
    @SerializedName("Managers")
    private List<AnchorManagerItem> managers;

    public String getmAchorId() {
        return mAchorId;
    }

    public void setmAchorId(String mAchorId) {
        this.mAchorId = mAchorId;
    }

    public List<AnchorManagerItem> getManagers() {
        return managers;
    }

    public void setManagers(List<AnchorManagerItem> managers) {
        this.managers = managers;
    }
}
