/*
 * Request body naming an anchor and the managers to set, on top of the common fields of
 * BaseIMBody.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Model of SetManagerBody.
 */
public class SetManagerBody extends BaseIMBody {

    private String anchor;

    /**
     * Held as one String rather than as a list.
     */
    private String managers;

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getManagers() {
        return managers;
    }

    public void setManagers(String managers) {
        this.managers = managers;
    }
}
