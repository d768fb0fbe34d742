/*
 * View callbacks for a record feed: a loading state, a page of records with its age value and
 * next-page flag, or an error message.
 */
package com.elveza.modulevod.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface RecordFeedView {
    void showRecordFeedLoading();

    void showRecordFeed(List<RecordEntity> recordList, String age, boolean hasNextPage);

    void showRecordFeedError(String errMsg);
}
