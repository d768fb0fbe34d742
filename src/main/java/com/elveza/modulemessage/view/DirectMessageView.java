/*
 * Callback contract for a one-to-one message screen. It adds send-state and send-result reports,
 * loading, error and toast output, and removal of a message by id to the shared message contract.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;

import java.util.List;

public interface DirectMessageView extends MessageView<DMMessage> {

    void updateSendState(long sendTime, int sendState);

    void onLoadFinished();

    void showLoading();

    void showDirectMessages(List<DMMessage> messages);

    void onSendResult(String message, boolean isSuccess);

    void onSendFailed(String message, boolean clearState);

    void showError(String message);

    void showToast(String message);

    void onMessageRemoved(long id);

}
