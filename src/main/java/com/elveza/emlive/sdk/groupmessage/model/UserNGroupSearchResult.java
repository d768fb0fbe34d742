package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

/**
 * Users and the group that a search found.
 */
public class UserNGroupSearchResult {

    private List<UserSimple> user;

    private GroupSearchResultEntity group;

    public List<UserSimple> getUser() {
        return user;
    }

    public void setUser(List<UserSimple> user) {
        this.user = user;
    }

    public GroupSearchResultEntity getGroup() {
        return group;
    }

    public void setGroup(GroupSearchResultEntity group) {
        this.group = group;
    }
}
