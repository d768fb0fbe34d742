/*
 * Response wrapper with a list of RewardUserInfo in data, and a count read from the reply on its
 * own rather than computed from the list's size.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of RewardListResponse.
 */
public class RewardListResponse extends Response {

    private List<RewardUserInfo> data;

    private int count;

    public List<RewardUserInfo> getData() {
        return data;
    }

    public void setData(List<RewardUserInfo> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
