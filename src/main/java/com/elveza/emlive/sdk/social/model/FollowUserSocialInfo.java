/*
 * Gson-mapped payload of FollowUserSocialResponse: posts under the key communities, users under
 * hot_user, and the is_recommend flag that tells which kind of lists arrived.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Posts of followed users; when the user follows nobody, recommended users and their posts.
 */
public class FollowUserSocialInfo {

    /**
     * Null, not an empty list, when the key is absent from the reply, so check it before you
     * iterate.
     */
    @SerializedName("communities")
    private List<RecordEntity> communities;

    @SerializedName("hot_user")
    private List<UserSimple> hotUser;

    /**
     * Read from is_recommend; because the field is a boolean named recommend, its getter is
     * isRecommend, and it stays false when the key is absent.
     */
    @SerializedName("is_recommend")
    private boolean recommend;

    public List<RecordEntity> getCommunities() {
        return communities;
    }

    public void setCommunities(List<RecordEntity> communities) {
        this.communities = communities;
    }

    public List<UserSimple> getHotUser() {
        return hotUser;
    }

    public void setHotUser(List<UserSimple> hotUser) {
        this.hotUser = hotUser;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
