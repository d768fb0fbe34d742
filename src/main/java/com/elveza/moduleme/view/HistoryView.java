/*
 * Callbacks delivering a list of HistoryEntity items, ending loading, and showing text as success,
 * failure, warning, notice or info.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.HistoryEntity;

import java.util.List;

public interface HistoryView {
    void hideLoading();

    void showFailure(String str);

    void showHistory(List<HistoryEntity> list);

    void showInfo(String str);

    void showNotice(String str);

    void showSuccess(String str);

    void showWarning(String str);
}
