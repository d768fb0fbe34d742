/*
 * Callbacks for a RecordEntity list with per-item deletion; every deletion outcome carries the
 * affected list position.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface ListPageView {
    void showRecords(List<RecordEntity> list, String str);

    void showNetworkError();

    void onRecordDeleted(int position);

    void showRecordsError(String str);

    void onDeleteRecordFailed(String str, int position);

    void onDeleteRecordNetworkError(int position);
}
