/*
 * count stands apart from data, so it can be larger than the one page in data.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * One page of group members and the group's member count.
 */
public class GroupMemberResponse extends Response {

    private List<GroupUser> data;

    /**
     * count is the group's total, not data.size(). For example, count 45 with pages of 20 takes
     * three pages, and the last one holds 5.
     */
    private int count;

    public List<GroupUser> getData() {
        return data;
    }

    public void setData(List<GroupUser> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
