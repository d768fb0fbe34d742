/*
 * Routes receipt-type packets by a numeric code. Code -116 carries a private-message payload that
 * is wrapped in an InternalPrivateMessage and queued on the registered send handler. Code -93 is
 * server feedback on a client request; its sequence and outcome go to every registered observer.
 * Code -85 is another user's read receipt, which updates stored message state and notifies
 * heartbeat listeners. Other codes are ignored, and decode failures are logged rather than thrown.
 */
package com.elveza.android.im.impl.privatemsg;

import android.support.annotation.WorkerThread;

import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.ExtendedListener;
import com.elveza.android.im.impl.listener.HeartbeatListener;
import com.elveza.android.im.impl.listener.InternalMessageHandler;
import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceivePrivateReceipt;
import com.elveza.android.im.impl.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;
import com.squareup.wire.Wire;

import java.util.List;

/**
 * 回执分发器，负责处理和分发包括私信回执在内的各种回执
 *
 */
public final class ReceiptDispatcher {
    public static void dispatch(int code, byte[] payload) {
        switch (code) {
            case -116:
                handlePrivateMessage(payload);
                break;
            case -93:
                //下行回执，指代client向server发出的某些请求的处理结果
                handleServerFeedback(payload);
                break;
            case -85:
                handleReadReceipt(payload);
                break;
        }
    }

    /**
     * 从服务器获取其他人阅读的回执
     */
    @WorkerThread
    private static void handleReadReceipt(byte[] payload) {
        try {
            LvbIM_ReceivePrivateReceipt receipt = LvbIM_ReceivePrivateReceipt.ADAPTER.decode(payload);
            // Only the Read receipt type is acted on; a missing type falls back to the proto
            // default, and other types do nothing.
            LvbIM_ReceiptType type = Wire.get(receipt.ReceiptType, LvbIM_ReceivePrivateReceipt.DEFAULT_RECEIPTTYPE);
            switch (type) {
                case Read:
                    long id = Wire.get(receipt.MsgID, LvbIM_ReceivePrivateReceipt.DEFAULT_MSGID);
                    DMMessage message = DMMessageDao.getMessageById(id);
                    if (message != null) {
                        // The read state is applied by the message's send time, not its id, and
                        // the same state value 2 goes to the DAO and to each listener. A receipt
                        // for an id not stored locally is ignored.
                        DMMessageDao.updateOtherReadState(message.getSendDateTime(), 2);
                        List<HeartbeatListener> listeners = ImRegistry.getHandlers();
                        if (listeners != null && listeners.size() > 0) {
                            for (HeartbeatListener listener : listeners) {
                                listener.onHeartbeat(id, message.getSendDateTime(), message.getLocalSendTime(), 2);
                            }
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            LogUtil.wtf("em_im parse private message receipt exception", e);
        }
    }


    @WorkerThread
    private static void handleServerFeedback(byte[] payload) {
        try {
            LvbIM_ServerFeedback receipt = LvbIM_ServerFeedback.ADAPTER.decode(payload);
            Integer seq = Wire.get(receipt.Seq, LvbIM_ServerFeedback.DEFAULT_SEQ);
            Integer resultCode = Wire.get(receipt.ResultCode, LvbIM_ServerFeedback.DEFAULT_RESULTCODE);
            List<ExtendedListener> extendedListeners = ImRegistry.getObservers();
            if (extendedListeners != null && extendedListeners.size() > 0) {
                for (ExtendedListener listener : extendedListeners) {
                    // A result code of 0 counts as success. ReceiptSender, registered as an
                    // observer, uses the sequence to match the feedback to the receipt it sent. A
                    // missing Seq falls back to the proto default before it is unboxed to int.
                    listener.onIndexedResult(seq, resultCode == 0);
                }
            }
        } catch (Exception e) {
            LogUtil.wtf("em_im parse send private message receipt response exception", e);
        }
    }


    @WorkerThread
    private static void handlePrivateMessage(byte[] payload) {
        InternalMessageHandler handler = ImRegistry.getSendHandler();
        // Without a registered send handler the payload is dropped; the 0 passed alongside it is
        // forwarded unchanged.
        if (handler != null) {
            handler.handleInternalMessage(new InternalPrivateMessage(0, payload));
        }
    }


}
