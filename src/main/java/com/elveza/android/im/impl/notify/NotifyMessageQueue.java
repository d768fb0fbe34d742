/*
 * Buffers notify messages pushed in through onNotifyMessage and handles them one at a time in the
 * processQueue loop. onStart registers the singleton as ImRegistry's status handler, which is
 * where UserMessageDispatcher sends parsed notify payloads. onStop unregisters it and enqueues a
 * poison object so the loop ends. Each handled message is filtered and given display content by
 * its type. It is then saved through NotifyMessageDao, and a successful save posts a
 * NotifyMessageRequest on EventBus.
 */
package com.elveza.android.im.impl.notify;

import android.text.TextUtils;

import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.NotifyMessageListener;
import com.elveza.android.im.impl.session.SocketReaderThread;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.notifymessage.NotifyMessageRequest;
import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class NotifyMessageQueue extends SocketReaderThread implements NotifyMessageListener {
    /**
     * Unbounded queue shared by the producer side (onNotifyMessage) and the consumer loop, so put
     * never has to wait for free space.
     */
    private BlockingQueue<NotifyMessage> notifyQueue = new LinkedBlockingQueue<>();

    private NotifyMessageQueue() {

    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialization guarantees a single instance.
         */
        private static final NotifyMessageQueue INSTANCE = new NotifyMessageQueue();
    }

    public static NotifyMessageQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected void processQueue() {
        try {
            while (true) {
                NotifyMessage message = notifyQueue.take();
                if (message == null) {
                    break;
                }

                // type -1 marks the poison object that stops the loop
                if (message.getType() == -1) {
                    break;
                }

                handleNotify(message);

                // The pause follows every taken message, filtered or not, so about three messages
                // at most are handled per second; ten queued messages take at least three seconds.
                // An interrupt here or in take leaves the loop through onInterrupted.
                Thread.sleep(300);
            }

        } catch (InterruptedException e) {
            onInterrupted(e);
        }
    }

    private void handleNotify(NotifyMessage notifyMessage) {
        // Only the four notify types pass, and a message whose uid equals the logged-in account's
        // uid is dropped, so the user's own actions raise no notification.
        if (isNotifyType(notifyMessage) && !TextUtils.equals(notifyMessage.getUid(), AccountManager.getUid())) {
            switch (notifyMessage.getType()) {
                case NotifyMessage.SOCKET_TYPE_FAN:
                    notifyMessage.createFanNotifyContent();
                    break;
                case NotifyMessage.SOCKET_TYPE_COMMENT:
                    notifyMessage.createCommentNotifyContent();
                    break;
                case NotifyMessage.SOCKET_TYPE_GIFT:
                    notifyMessage.createGiftNotifyContent();
                    break;
                case NotifyMessage.SOCKET_TYPE_COMMON:
                    notifyMessage.createCommonNotifyContent();
                    break;
                default:
                    break;
            }

            // Listeners are told to reload only when the save reports success.
            if (NotifyMessageDao.saveNotifyMessage(notifyMessage)) {
                EventBus.getDefault().post(new NotifyMessageRequest(0));
            }
        }
    }

    private boolean isNotifyType(NotifyMessage notifyMessage) {
        return notifyMessage != null && (notifyMessage.getType() == NotifyMessage.SOCKET_TYPE_FAN
                || notifyMessage.getType() == NotifyMessage.SOCKET_TYPE_COMMENT
                || notifyMessage.getType() == NotifyMessage.SOCKET_TYPE_GIFT
                || notifyMessage.getType() == NotifyMessage.SOCKET_TYPE_COMMON);
    }

    @Override
    protected void onMessage(byte[] data) {

    }

    @Override
    protected void onInterrupted(InterruptedException e) {
        super.onInterrupted(e);
        LogUtil.e("em_pm NotifyMessage ", e);
    }

    @Override
    protected void onStart() {
        ImRegistry.setStatusHandler(this);
    }

    @Override
    protected void onStop() {
        ImRegistry.clearStatusHandler();
        // The handler is unregistered first, then the poison object is queued behind any messages
        // still pending.
        onNotifyMessage(NotifyMessage.createPoisonObject());
    }

    @Override
    public void onNotifyMessage(NotifyMessage notifyMessage) {
        try {
            // If the calling thread is interrupted while putting, the message is logged and
            // dropped.
            notifyQueue.put(notifyMessage);
        } catch (InterruptedException e) {
            LogUtil.d("em_pm NotifyMessage " + e);
        }
    }
}
