/*
 * Callbacks for a raw event type with a long time value, and for parsed ImMessage objects.
 */
package com.elveza.android.im.core.api;

import com.elveza.android.im.core.bean.ImMessage;

public interface MessageListener {

    void onRawEvent(int type, long time);

    void onMessage(ImMessage retMsg);

}
