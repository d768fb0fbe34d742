/*
 * One option of a distance privacy setting: value, text and description come from deserialization,
 * and checked is the only field with a setter, so code can change it afterwards.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

public class DistancePrivacyInfo implements Serializable {
    private int value;
    private String text;
    private String desc;
    private boolean checked;

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
