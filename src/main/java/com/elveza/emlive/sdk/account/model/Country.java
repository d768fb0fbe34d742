/*
 * A country as the passport server lists it, with id and chineseName read from JSON. groupName and
 * groupTag have no @SerializedName, so Gson matches them only under their field names. Unlike the
 * two JSON fields, they have setters, so code can fill them in.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Country implements Serializable {
    @SerializedName("CountryId")
    private String id;
    @SerializedName("ChineseName")
    private String chineseName;
    private String groupName;
    private String groupTag;

    public String getId() {
        return id;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }
}
