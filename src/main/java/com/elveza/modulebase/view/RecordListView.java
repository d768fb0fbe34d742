/*
 * Callbacks for a paged list of records or nearby people. They cover empty-state toggling, errors,
 * messages and the refresh indicator.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;

import java.util.List;

public interface RecordListView {

    void showEmpty();

    void hideEmpty();

    /**
     * hasMore and cursor drive the next page request. isHistoryData marks which kind of data the
     * page holds.
     */
    void showRecordPage(List<RecordEntity> recordEntityList, String cursor, boolean hasMore, boolean isHistoryData);

    void showNearPage(List<NearPersonEntity> nearPersonEntityList, String cursor, boolean hasMore);

    void showListError(String error);

    void showMessage(String error);

    void showRefreshing();

    void hideRefreshing();
}
