/*
 * Callbacks for a record list: loading, records with a more-pages flag, or an error message.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface RecordListView {

    void showLoading();

    void showRecords(List<RecordEntity> list, boolean hasMore);

    void showError(String msg);
}
