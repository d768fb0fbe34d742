/*
 * Queues Bundle-carrying messages for a bound service and sends them over a Messenger once the
 * binding is live. Callers take the single instance from getInstance and call clearData or
 * sendLoginUser. Those build a message with buildMessage and pass it to enqueue, which appends it
 * under the write lock and calls sendPending. sendPending either starts a bind or drains the
 * queue. On connection, LiveServiceConnection stores the service Messenger and drains again, so
 * messages queued while unbound go out in arrival order. Each message carries replyMessenger as
 * replyTo, so answers arrive at ReplyHandler on the main looper.
 */
package com.elveza.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LiveServiceClient {

    private Context context;
    /**
     * Set once by getInstance; volatile so the double-checked lock there publishes a fully built
     * instance to other threads.
     */
    private static volatile LiveServiceClient instance;

    private ServiceConnection serviceConnection = new LiveServiceConnection();
    private ReplyHandler replyHandler = new ReplyHandler();
    /**
     * Attached as replyTo on every built message, so the service can answer into replyHandler.
     */
    private Messenger replyMessenger = new Messenger(replyHandler);

    /**
     * Null until the binding connects and again after a disconnect; sendPending uses null to
     * choose between binding and sending.
     */
    private Messenger serviceMessenger;

    /**
     * FIFO queue: enqueue appends at the end and pollMessage removes index 0, both under the write
     * side of lock.
     */
    private List<Message> pendingMessages = new ArrayList<>();
    /**
     * Static, so it is shared by every instance, although getInstance keeps only one.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    private class LiveServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // Wrapping the binder gives a Messenger that delivers to the service's handler.
            serviceMessenger = new Messenger(binder);
            // sendPending hands over every queued message, oldest first, so connecting sends all
            // messages queued before the connection.
            sendPending();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With this cleared, the next enqueue calls bindService again instead of sending.
            serviceMessenger = null;
        }
    }

    private class ReplyHandler extends Handler {

        public ReplyHandler() {
            // Bound to the main looper, so replies are handled on the UI thread whichever thread
            // created the client.
            super(Looper.getMainLooper());
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    break;
                default:
                    break;
            }

        }
    }

    private LiveServiceClient() {
        // Application context, so the singleton holds no Activity.
        context = AppContext.getAppContext();
    }

    private void bindService() {
        // serviceMessenger stays null until onServiceConnected, so each call made before then
        // requests the bind again.
        if (serviceMessenger == null) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.modulemlive.service.EMLiveMessagerService");
                // BIND_AUTO_CREATE starts the service if it is not running, and the connection
                // callback then drains the queue. Any exception from the bind is swallowed, and
                // the messages stay queued.
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void sendPending() {
        if (serviceMessenger == null) {
            //未连接
            bindService();
        } else {
            //已连接
            Message message;
            // Pulls one message at a time, so the lock is held only for each removal and not while
            // sending. A message whose send throws RemoteException has already been removed and is
            // not queued again.
            while ((message = pollMessage()) != null) {
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private Message pollMessage() {
        // Write lock because remove(0) changes the list.
        lock.writeLock().lock();
        try {
            if (pendingMessages.size() > 0) {
                return pendingMessages.remove(0);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            lock.writeLock().unlock();
        }
        return null;
    }


    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, and the
     * inner check stops two threads from both constructing one.
     */
    public static LiveServiceClient getInstance() {
        if (instance == null) {
            synchronized (LiveServiceClient.class) {
                if (instance == null) {
                    instance = new LiveServiceClient();
                }
            }
        }
        return instance;
    }

    public void enqueue(Message message) {
        // A null message is dropped without binding or sending.
        if (message != null) {
            lock.writeLock().lock();
            try {
                pendingMessages.add(message);

            } catch (Exception e) {
                // ignore
            } finally {
                lock.writeLock().unlock();
            }

            // Called outside the lock; it either requests a bind or drains the whole queue, this
            // message included.
            sendPending();
        }
    }


    private Message buildMessage(int messageWhat, Bundle data) {
        // obtainMessage reuses a pooled Message with what already set; obj then carries the
        // Bundle.
        Message message = replyHandler.obtainMessage(messageWhat);
        message.obj = data;
        message.replyTo = replyMessenger;
        return message;
    }

    /**
     * 以下为发送消息
     */

    // 清除数据
    public void clearData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CLEAR_DATA", true);
        // what 2 marks the clear request, and the Bundle carries the CLEAR_DATA flag.
        enqueue(buildMessage(2, bundle));
    }

    // 发送用户登录信息
    public void sendLoginUser() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("LOGIN_USER_OBJ", AccountManager.currentUser);
        // what 1 marks the login message, and currentUser travels as a Serializable under
        // LOGIN_USER_OBJ.
        enqueue(buildMessage(1, bundle));
    }


}
