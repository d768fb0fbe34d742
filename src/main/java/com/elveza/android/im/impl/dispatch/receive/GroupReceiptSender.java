/*
 * Sends group-message receipts and tracks each one as a session keyed by its sequence number until
 * the -88 feedback for that sequence arrives.
 */
package com.elveza.android.im.impl.dispatch.receive;

import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.impl.listener.ExtendedCallback;
import com.elveza.android.im.impl.session.SessionManager;
import com.elveza.android.im.impl.util.PacketBuilder;

/**
 * 群消息发送回执类，未确认的回执在重连后重发
 */
public final class GroupReceiptSender extends SessionManager implements ExtendedCallback {

    /**
     * Because registration happens in the constructor, feedback reaches this sender only after
     * getInstance() has been called once.
     */
    private GroupReceiptSender() {
        ImRegistry.addEvent(this);
    }

    private static class InstanceHolder {
        private static final GroupReceiptSender INSTANCE = new GroupReceiptSender();
    }

    public static GroupReceiptSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void unregister() {
        super.unregister();
        ImRegistry.removeEvent(this);
    }

    /**
     * The sequence serves as the packet id and as the key in both connecting and the session
     * table, which lets onIndexedResult find it from the feedback's Seq.
     */
    public void sendReceipt(LvbIM_ReceiptType type, long msgId, int groupId) {
        int sequence = nextSequence();
        PacketInfo packet = PacketBuilder.groupReceiptPacket(type, sequence, msgId, groupId);
        packet.setId(sequence);
        connecting.put(sequence, packet);
        addSession(sequence, packet);
    }

    @Override
    public void onIndexedResult(int index, boolean success) {
        // Success drops the session; failure hands it to moveToConnected instead of dropping it.
        if (success) {
            removeSession(index);
        } else {
            moveToConnected(index);
        }
    }
}
