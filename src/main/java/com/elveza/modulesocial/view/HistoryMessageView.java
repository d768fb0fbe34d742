/*
 * Callbacks for history messages: network error, a list with paging params, or an error message.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.social.model.HistoryMessage;

import java.util.List;

/**
 * View for history messages.
 */
public interface HistoryMessageView {
    void showNetworkError();

    void showMessages(List<HistoryMessage> records, String backParams);

    void showError(String msg);
}
