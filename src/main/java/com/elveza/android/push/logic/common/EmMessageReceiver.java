/*
 * Turns raw push strings into message objects through the shared parser and routes them: a clicked
 * notification goes to PushHandler, and an arrived message goes to the dispatcher.
 */
package com.elveza.android.push.logic.common;

import android.content.Context;

import com.elveza.android.push.logic.common.handler.PushHandler;
import com.elveza.android.push.sdk.AbsMessageReceiver;
import com.elveza.android.push.sdk.PushMessage;

/**
 * 推送消息的广播处理器
 *
 */
public class EmMessageReceiver extends AbsMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, String message) {
        PushMessage pushMessage = PushMessageParser.getInstance().parse(message);
        // A click only needs a non-null parse result; parse errors, age and the user switch are
        // not checked on this path.
        if(pushMessage != null)
            PushHandler.handle(context, pushMessage);
    }


    @Override
    public void onMessageArrived(Context context, String message) {
        PushMessage pushMessage = PushMessageParser.getInstance().parse(message);
        // Short-circuit order keeps parseOk and isSwitchOn from running on a null result. The
        // dispatcher receives the raw string, not the parsed object.
        if(pushMessage != null && pushMessage.parseOk() && pushMessage.isSwitchOn(context))
            PushDispatcher.getInstance(context).dispatch(message);
    }

}
