/*
 * Callbacks for showing one record, an error, or loading.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

public interface RecordView {

    void showRecord(RecordEntity data);

    void showRecordError(String error);

    void showLoading();
}
