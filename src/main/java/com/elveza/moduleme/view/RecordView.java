/*
 * Callbacks for a record list with follow and cancel-follow actions. Records, follow and
 * cancel-follow each report success, a failure with a message, or a network error.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

public interface RecordView {
    void onCancelFollowNetworkError();

    void onFollowNetworkError();

    void onFollowFailed(String str);

    void onRecordsNetworkError();

    void onFollowSucceed();

    void onCancelFollowSucceed();

    void showRecordsError(String str);

    void onCancelFollowFailed(String str);

    void showRecords(List<RecordEntity> list);
}
