/*
 * Combines search hits into a list of users and a single group entity; Gson leaves either one null
 * when its key is missing from the JSON.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.user.model.User;
import java.util.List;

/**
 * Users and the group that a search found.
 */
public class UserNGroupSearchResult {

    private List<User> user;

    /**
     * A single entity, not a list like user.
     */
    private GroupSearchResultEntity group;

    public List<User> getUser() {
        return user;
    }

    public void setUser(List<User> user) {
        this.user = user;
    }

    public GroupSearchResultEntity getGroup() {
        return group;
    }

    public void setGroup(GroupSearchResultEntity group) {
        this.group = group;
    }
}
