package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.social.model.HistoryMessage;

import java.util.List;

/**
 * View for history messages. The records and backParams go to checkPermission.
 */
public interface HistoryMessageView {
    void showLoading();

    void checkPermission(List<HistoryMessage> records, String backParams);

    void showError(String msg);
}
