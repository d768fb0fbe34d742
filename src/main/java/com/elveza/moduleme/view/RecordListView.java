/*
 * Callbacks delivering RecordEntity lists with a companion string, messages, and loading end.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface RecordListView {
    void hideLoading();

    void showMessage(String str);

    void showRecords(List<RecordEntity> list, String str);
}
