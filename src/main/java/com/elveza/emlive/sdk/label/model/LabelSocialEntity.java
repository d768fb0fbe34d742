/*
 * Wraps the list of social records for a label, reusing RecordEntity from the channel model.
 */
package com.elveza.emlive.sdk.label.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.io.Serializable;
import java.util.List;

public class LabelSocialEntity implements Serializable {
    private List<RecordEntity> socialList;

    /**
     * Returns null if the list was never filled.
     */
    public List<RecordEntity> getSocialList() {
        return socialList;
    }
}
