/*
 * Callback that hands the implementer one decoded LvbIM_UserMessage per call.
 */
package com.elveza.android.im.impl.listener;

import com.elveza.android.im.bean.proto.LvbIM_UserMessage;

public interface UserMessageListener {
    void onUserMessage(LvbIM_UserMessage userMessage);
}
