package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * Pairs a ForeShowInfoEntity with a RecordEntity; Java serialization works only if both held
 * objects are Serializable.
 */
public class ForeShowChannelEntity implements Serializable {
    private ForeShowInfoEntity foreShowInfoEntity;
    private RecordEntity recordEntity;

    public ForeShowInfoEntity getForeShowInfoEntity() {
        return foreShowInfoEntity;
    }

    public RecordEntity getRecordEntity() {
        return recordEntity;
    }
}
