/*
 * Response carrying a list of FollowAnchorGroupInfo. It extends Response rather than
 * BaseIMResponse and serves both getFocusOnAnchorGroupList and searchGroups.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class FollowAnchorGroupListResponse extends Response {


    private List<FollowAnchorGroupInfo> data;

    public List<FollowAnchorGroupInfo> getData() {
        return data;
    }

    public void setData(List<FollowAnchorGroupInfo> data) {
        this.data = data;
    }
}
