/*
 * Banner of users: title, description, two URLs and a list of UserSimple, filled by
 * deserialization since it has no setters. No field is renamed, so the JSON keys are the field
 * names, weexUrl included.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;
import java.util.List;

public class UserBanner implements Serializable {
    private String title;
    private String description;
    private String url;
    private String weexUrl;
    private List<UserSimple> userList;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getWeexUrl() {
        return weexUrl;
    }

    public List<UserSimple> getUserList() {
        return userList;
    }
}
