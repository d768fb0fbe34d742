/*
 * Sends private-message receipts as tracked sessions and settles them when the server's feedback
 * arrives. sendReceipt tags each packet with a fresh sequence and remembers its message ids. The
 * constructor registers the singleton as an ImRegistry observer, so ReceiptDispatcher delivers
 * feedback to onIndexedResult. On success, onIndexedResult closes the session and, for read
 * receipts, marks those messages read locally.
 */
package com.elveza.android.im.impl.privatemsg;

import android.support.annotation.WorkerThread;
import android.util.SparseArray;

import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.ExtendedListener;
import com.elveza.android.im.impl.session.SessionManager;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.impl.util.PacketBuilder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 私信发送回执类。
 *
 */
public final class ReceiptSender extends SessionManager implements ExtendedListener {
    /**
     * Holds the exact id arrays of Read receipts. contains and remove compare arrays by reference,
     * which matches because the same array object is stored here and in pendingRequests.
     */
    private List<Long[]> readReceipts = new CopyOnWriteArrayList<>();
    /**
     * Maps a sequence to the ids its receipt covered; an entry is removed only on success
     * feedback.
     */
    private SparseArray<Long[]> pendingRequests = new SparseArray<>();

    private ReceiptSender() {
        ImRegistry.addObserver(this);
    }

    private static class InstanceHolder {
        private static final ReceiptSender INSTANCE = new ReceiptSender();
    }

    public static ReceiptSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void unregister() {
        super.unregister();
        ImRegistry.removeObserver(this);
    }

    public void sendReceipt(LvbIM_ReceiptType type, Long... identified) {
        LogUtil.d("em_im send receipt");
        int nextSequence = nextSequence();
        PacketInfo packet = PacketBuilder.privateReceiptPacket(type, nextSequence, identified);
        packet.setId(nextSequence);
        connecting.put(nextSequence, packet);
        pendingRequests.put(nextSequence, identified);
        if (type == LvbIM_ReceiptType.Read) {
            readReceipts.add(identified);
        }
        addSession(nextSequence, packet);
    }

    @WorkerThread
    @Override
    public void onIndexedResult(int index, boolean success) {
        LogUtil.d("em_im send receipt succeed");
        if (success) {
            removeSession(index);
            //确认当前的回执对应的消息ID
            Long[] ids = pendingRequests.get(index);
            if (ids != null) {
                pendingRequests.remove(index);
                if (readReceipts.contains(ids)) {
                    readReceipts.remove(ids);
                    DMMessageDao.markAsRead(ids);
                }
            }
        } else {
            // On failure the pending ids are kept, and only the sequence is handed to
            // moveToConnected.
            moveToConnected(index);
        }
    }
}
