/*
 * Declares callbacks to refresh, show one session and end loading.
 */
package com.elveza.modulemessage.presenter2;

import com.elveza.emlive.sdk.directmessage.model.IMessageSession;

public interface DirectMessageView {

    void refreshSessions();

    void showSession(IMessageSession session);

    void finishLoading();
}
