/*
 * Takes queued group-message packets on a reader thread and, for each one, decodes it, sends a
 * Receive receipt, stores it and notifies that group's listener. onStart registers the single
 * instance with ImRegistry as the receipt handler, which is where ImReceiveDispatcher hands -87
 * packets. onStop removes that registration and then queues a poison object.
 */
package com.elveza.android.im.impl.dispatch.receive;

import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiveGroupMessage;
import com.elveza.android.im.impl.listener.GroupMessageListener;
import com.elveza.android.im.impl.listener.InternalMessageListener;
import com.elveza.android.im.impl.session.SocketReaderThread;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.groupmessage.GroupMessageEvent;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.session.GroupMessageDao;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 群消息包处理线程：解析、保存、回执，并交给该群注册的监听器
 */
public class GroupMessageHandler extends SocketReaderThread implements InternalMessageListener {

    private GroupMessageHandler() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and JVM class
     * initialisation makes that happen only once.
     */
    private static class InstanceHolder {
        private static final GroupMessageHandler INSTANCE = new GroupMessageHandler();
    }

    public static GroupMessageHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onInternalMessage(InternalPrivateMessage msg) {
        // put may block, and if the thread is interrupted the message is logged and lost.
        try {
            messageQueue.put(msg);
        } catch (InterruptedException e) {
            LogUtil.d("em_gm " + e);
        }
    }

    @Override
    protected void onStart() {
        ImRegistry.setReceiptHandler(this);
    }

    @Override
    protected void onStop() {
        // Registration is cleared first so the dispatcher stops queueing packets before the poison
        // object goes in.
        ImRegistry.clearReceiptHandler();
        onInternalMessage(InternalPrivateMessage.createPoisonObject());
    }

    @Override
    protected void onMessage(byte[] data) {
        try {
            LvbIM_ReceiveGroupMessage received = LvbIM_ReceiveGroupMessage.ADAPTER.decode(data);
            // Converts by writing the proto to JSON and reading that JSON back as a GroupMessage.
            // A null result or a missing sender ends processing here, with no receipt sent.
            GroupMessage message = JsonUtil.fromJson(JsonUtil.toJson(received), GroupMessage.class);
            if (message == null || message.getSender() == null) {
                LogUtil.d("em_gm ignore invalid group message");
                return;
            }
            // The receipt goes out before the save, so it is sent even when prepareAndSave returns
            // null; the listener below is also called in that case.
            GroupReceiptSender.getInstance().sendReceipt(LvbIM_ReceiptType.Receive, message.getMsgId(), message.getGroupId());
            if (GroupMessageDao.prepareAndSave(message) != null) {
                GroupSessionManager.updateLastMessage(message.getGroupId());
                // The session list and the notifications take a stored group message as event 3.
                EventBus.getDefault().post(new GroupMessageEvent(3, message.getGroupId(), message));
            }
            GroupMessageListener listener = ImRegistry.getCallback(message.getGroupId());
            if (listener != null) {
                listener.onGroupMessage(message);
            }
        } catch (Throwable e) {
            LogUtil.e("em_gm parse group message exception:", e);
        }
    }
}
