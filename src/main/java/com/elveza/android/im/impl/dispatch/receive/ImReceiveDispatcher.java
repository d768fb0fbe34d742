/*
 * Routes an incoming ImMessage by protocol number. -87 bodies go to the registered receipt
 * handler's queue, -88 bodies are read as server feedback, and anything else is logged and
 * dropped.
 */
package com.elveza.android.im.impl.dispatch.receive;

import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.impl.listener.ExtendedCallback;
import com.elveza.android.im.impl.listener.InternalMessageListener;
import com.elveza.android.util.haitunutil.LogUtil;
import com.squareup.wire.Wire;

/**
 * 群消息相关协议分发：-87 群消息，-88 群消息请求（回执）的处理结果
 */
public final class ImReceiveDispatcher {

    public static void dispatch(ImMessage message) {
        switch (message.getProtocol()) {
            case -87:
                // With no handler registered, as after GroupMessageHandler.onStop, the packet is
                // dropped without a log line.
                InternalMessageListener listener = ImRegistry.getReceiptHandler();
                if (listener != null) {
                    listener.onInternalMessage(new InternalPrivateMessage(0, message.getBody()));
                }
                break;
            case -88:
                handleServerFeedback(message.getBody());
                break;
            default:
                LogUtil.d("em_im ignore group protocol:" + message.getProtocol());
                break;
        }
    }

    private static void handleServerFeedback(byte[] payload) {
        try {
            LvbIM_ServerFeedback feedback = LvbIM_ServerFeedback.ADAPTER.decode(payload);
            // Wire.get substitutes the class defaults when Seq or ResultCode was absent.
            int seq = Wire.get(feedback.Seq, LvbIM_ServerFeedback.DEFAULT_SEQ);
            int resultCode = Wire.get(feedback.ResultCode, LvbIM_ServerFeedback.DEFAULT_RESULTCODE);
            // Every registered callback gets every feedback, and only result code 0 counts as
            // success. Example: Seq 12 with ResultCode 3 calls onIndexedResult(12, false) on each
            // callback.
            for (ExtendedCallback callback : ImRegistry.getEvents()) {
                callback.onIndexedResult(seq, resultCode == 0);
            }
        } catch (Exception e) {
            LogUtil.wtf("em_im parse group feedback exception", e);
        }
    }
}
