/*
 * Callbacks for keyword search results and user lookups. Records and a user each arrive with the
 * server message, alongside plain message, error and loading hooks.
 */
package com.elveza.modulelive.charge.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;

import java.util.List;

public interface RecordView {
    void showUser(User data, String message);

    void hideLoading();

    void showError(String message);

    void showMessage(String message);

    void showRecords(List<RecordEntity> channels, String message);
}
