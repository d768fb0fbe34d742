/*
 * Read-only message privacy entry: a type string, an int state and a description, with no setters,
 * so deserialization fills it.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

public class MessagePrivacyData implements Serializable {
    private String type;
    private int state;
    private String describe;

    public String getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getDescribe() {
        return describe;
    }
}
