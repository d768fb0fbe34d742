/*
 * Response wrapper whose data holds one FollowUserSocialInfo; data stays null when the reply
 * carries no data object.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;

/**
 * Model of FollowUserSocialResponse.
 */
public class FollowUserSocialResponse extends Response {

    private FollowUserSocialInfo data;

    public FollowUserSocialInfo getData() {
        return data;
    }

    public void setData(FollowUserSocialInfo data) {
        this.data = data;
    }
}
