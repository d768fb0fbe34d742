/*
 * Callback handed each ImMessage through onMessage.
 */
package com.elveza.android.im.core.connection;

import com.elveza.android.im.core.bean.ImMessage;

public interface MessageReceiver {

    void onMessage(ImMessage message);
}
