/*
 * Callbacks for a page of records with its cursor and hasMore flag, a failure, or loading.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface RecordPageView {

    void showRecords(List<RecordEntity> recordEntityList, String cursor, boolean hasMore);

    void showRecordFailure(String error);

    void showLoading();
}
