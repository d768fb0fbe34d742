/*
 * Groups the parts of one reply: users under the JSON key user, labels under topic, and a
 * SearchCommunity object under community. getSocialEntityList reaches through the community
 * object, so callers need not unwrap it themselves.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserAndLabelList {

    @SerializedName("user")
    private List<UserSimple> userSimpleList;

    @SerializedName("topic")
    private List<LabelEntity> labelEntityList;

    @SerializedName("community")
    private SearchCommunity searchCommunity;

    public List<UserSimple> getUserSimpleList() {
        return userSimpleList;
    }

    public void setUserSimpleList(List<UserSimple> userSimpleList) {
        this.userSimpleList = userSimpleList;
    }

    public List<LabelEntity> getLabelEntityList() {
        return labelEntityList;
    }

    public void setLabelEntityList(List<LabelEntity> labelEntityList) {
        this.labelEntityList = labelEntityList;
    }

    public SearchCommunity getSearchCommunity() {
        return searchCommunity;
    }

    public void setSearchCommunity(SearchCommunity searchCommunity) {
        this.searchCommunity = searchCommunity;
    }

    /**
     * Returns null, not an empty list, when the community key was absent or null. Otherwise it
     * returns whatever SearchCommunity.getSocialEntityList gives, so callers must still check for
     * null.
     */
    public List<RecordEntity> getSocialEntityList() {
        return searchCommunity != null ? searchCommunity.getSocialEntityList() : null;
    }
}
