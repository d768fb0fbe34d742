/*
 * Callback contract that receives the list of unread notification messages to show.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.notifymessage.model.UnreadNotifyMsg;

import java.util.List;

public interface UnreadNotifyView {

    void showUnreadNotifications(List<UnreadNotifyMsg> messages);

}
