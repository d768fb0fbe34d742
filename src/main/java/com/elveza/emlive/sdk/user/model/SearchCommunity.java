/*
 * Serializable search result holding a list of RecordEntity items, which stays null when the JSON
 * lacks it.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.io.Serializable;
import java.util.List;

public class SearchCommunity implements Serializable {
    private List<RecordEntity> socialEntityList;

    public List<RecordEntity> getSocialEntityList() {
        return socialEntityList;
    }
}
