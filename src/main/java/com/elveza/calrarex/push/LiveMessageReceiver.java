/*
 * Concrete push receiver. A click opens the page the message targets, an arriving text is parsed
 * into a message and shown as a notification, and the in-process interrupt flag is handed to
 * PushHelper.
 */
package com.elveza.calrarex.push;

import android.content.Context;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.calrarex.push.interfaces.IPushMessage;
import com.elveza.calrarex.push.parse.MessageFactory;
import com.elveza.calrarex.push.util.PushHelper;

/**
 * 推送消息的处理类
 */
public class LiveMessageReceiver extends AbsMessageReceiver {

    /**
     * A null message, as from a click intent without the extra, is skipped and nothing opens.
     */
    @Override
    public void onPushNotificationClicked(Context context, IPushMessage message) {
        //点击后启动对应页面
        if (message != null) {
            PushHelper.startTarget(context, message);
        }
    }

    @Override
    public void onPushMessageArrived(Context context, String message) {
        LogUtil.pushWtf("LiveMessageReceiver", String.format("onMessageArrived text: %s", message));
        // A message that fails to parse, or whose parseOk() is false, is dropped silently. One
        // that parses is shown only if its own isSwitchOn check passes for this context.
        IPushMessage pushMessage = MessageFactory.getInstance().createMessage(message);
        if (pushMessage != null && pushMessage.parseOk()) {
            if (pushMessage.isSwitchOn(context)) {
                NotificationHelper.getInstance().showMessage(pushMessage);
            }
        }
    }

    /**
     * Passes the flag to PushHelper unchanged.
     */
    @Override public void onAppProcessMessage(boolean localInterrupt) {
        PushHelper.setInterrupt(localInterrupt);
    }

}
