/*
 * Response subtype whose data key Gson parses into a list of User objects; the list stays null
 * when the key is absent.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitorListResponse extends Response {
    @SerializedName("data")
    private List<User> visiterList;

    public List<User> getVisiterList() {
        return visiterList;
    }

    public void setVisiterList(List<User> visiterList) {
        this.visiterList = visiterList;
    }
}
