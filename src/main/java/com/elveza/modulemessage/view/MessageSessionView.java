/*
 * Callback contract that receives the message session list to display.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.directmessage.model.IMessageSession;

import java.util.List;

public interface MessageSessionView {

    void showSessions(List<IMessageSession> sessions);

}
