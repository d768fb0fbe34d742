/*
 * Adds a sendPending call to DirectMessageView's session callbacks.
 */
package com.elveza.modulemessage.presenter2;

public interface DirectSendView extends DirectMessageView {

    void sendPending();
}
