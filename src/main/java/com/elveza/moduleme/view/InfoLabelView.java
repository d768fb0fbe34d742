/*
 * Callbacks for an InfoLabel list screen, with an empty state, messages, loading end and a logout
 * handler taking a string.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.account.model.InfoLabel;

import java.util.List;

public interface InfoLabelView {
    void handleLogout(String str);

    void hideLoading();

    void showEmpty();

    void showLabels(List<InfoLabel> list);

    void showMessage(String str);
}
