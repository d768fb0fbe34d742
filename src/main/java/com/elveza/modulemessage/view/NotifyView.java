/*
 * Callback contract that receives a page of notifications together with its load type.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;

import java.util.List;

public interface NotifyView {

    void showNotifications(List<NotifyMessage> messages, String loadType);

}
