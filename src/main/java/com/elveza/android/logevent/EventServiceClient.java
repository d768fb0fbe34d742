/*
 * Process-wide client that binds LogEventService and exchanges Messenger messages with it.
 * bindLogService connects and registers replyMessenger with message 4096, so the service has
 * somewhere to answer. sendMessage forwards a message code and Bundle; while the binding is not up
 * yet, it defers the send to a background HandlerThread. Replies arrive on the main looper, where
 * session results (8198) are matched to pendingCallbacks by session key plus group. applyConfig
 * fills an alias map and an event whitelist, which callers query through resolveAlias and
 * isWhitelisted.
 */
package com.elveza.android.logevent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.elveza.android.logevent.base.LogEventSettings;
import com.elveza.android.logevent.session.LogEventService;
import com.elveza.android.logevent.session.SessionResultCallback;

import java.util.HashMap;
import java.util.HashSet;

public class EventServiceClient {
    /**
     * Created lazily by getInstance; construction starts the worker thread.
     */
    private static EventServiceClient instance;
    /**
     * Handler on a dedicated HandlerThread. It runs deferred sends, and LogEventDispatcher posts
     * Bundle-building work to it to keep that off the caller thread.
     */
    private Handler workerHandler;

    public boolean isWhitelisted(String eventName) {
        // Exact string match against names merged in by applyConfig.
        return whitelist.contains(eventName);
    }

    public String resolveAlias(String eventName) {
        // A null or empty name maps to the literal "empty"; a name with no alias comes back
        // unchanged.
        if (TextUtils.isEmpty(eventName)) {
            return "empty";
        }
        return aliasMap.containsKey(eventName) ? aliasMap.get(eventName) : eventName;
    }

    protected EventServiceClient() {
        startWorkerThread();
    }

    private void startWorkerThread() {
        // The thread is started before its looper is read. getLooper returns null for a thread
        // that is not alive, and otherwise waits until the looper exists.
        HandlerThread thread = new HandlerThread(EventServiceClient.class.getSimpleName());
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance and one worker
     * thread.
     */
    public static synchronized EventServiceClient getInstance() {
        if (instance == null) {
            instance = new EventServiceClient();
        }
        return instance;
    }

    /**
     * Merges rather than replaces: repeated calls add keys, and a later alias for the same event
     * overrides the earlier one. A null config, or null params or keys, are skipped.
     */
    public void applyConfig(LogEventSettings config) {
        if (config != null) {
            if(config.getParams() != null)
            aliasMap.putAll(config.getParams());
            if(config.getKeys() != null)
            whitelist.addAll(config.getKeys());
        }
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }


    /**
     * Assigned when the service connects and null until then; a null value makes sendMessage wait
     * on the worker thread.
     */
    private Messenger serviceMessenger;
    /**
     * When false, dispatchMessage logs and drops each message instead of sending it.
     */
    private boolean logEnabled = true;
    /**
     * Bound to the main looper, so service replies and session callbacks run on the main thread.
     */
    private Handler replyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil2.logError(LogEventConfig.tag, "EMApp handleMessage");
            Bundle data = msg.getData();
            switch (msg.what) {
                // session step result reported back by the service
                case 8198:
                    if (data != null) {
                        String sessionKey = data.getString("session_key", "");
                        String group = data.getString("group", "");
                        boolean isSuccess = data.getBoolean("isSuccess");
                        // The key is the session key concatenated with the group; "s1" and "login"
                        // give "s1login". A missing entry defaults to an empty string.
                        String key = sessionKey + group;
                        SessionResultCallback callback = pendingCallbacks.get(key);
                        // A callback fires at most once, because it is removed right after it
                        // runs. Results with no matching callback are ignored.
                        if (callback != null) {
                            callback.onResult(isSuccess);
                            pendingCallbacks.remove(key);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sent to the service as replyTo, so its replies land in replyHandler.
     */
    private final Messenger replyMessenger = new Messenger(replyHandler);

    private HashMap<String, SessionResultCallback> pendingCallbacks = new HashMap<String, SessionResultCallback>();

    private HashMap<String, String> aliasMap = new HashMap<>();

    private HashSet<String> whitelist = new HashSet<>();

    /**
     * Binds through the application context with BIND_AUTO_CREATE. It relies on
     * LogEventDispatcher.initialize having already stored the app context.
     */
    public void bindLogService() {
        LogUtil2.logError(LogEventConfig.tag,
                "startService LogEventService  " + Looper.getMainLooper().getThread().getName() + "/" + Thread.currentThread().getName());
        Intent intent = new Intent();
        intent.setClass(LogEventDispatcher.getAppContext(), LogEventService.class);
        LogEventDispatcher.getAppContext().getApplicationContext().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                LogUtil2.logError(LogEventConfig.tag, "LogEventService onServiceConnected");
                // Every later dispatchMessage sends through this messenger.
                serviceMessenger = new Messenger(iBinder);
                Message message = replyHandler.obtainMessage();
                message.replyTo = replyMessenger;
                // registers the reply messenger with the service
                message.what = 4096;
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LogUtil2.logError(LogEventConfig.tag, "LogEventService onServiceDisconnected");
                // Requests a new binding after a disconnect. serviceMessenger is not cleared here;
                // it is replaced when onServiceConnected runs again.
                bindLogService();
            }
        }, Context.BIND_AUTO_CREATE);
    }


    /**
     * Sends at once when bound. Otherwise it posts a wait-then-send task to the worker thread, and
     * those queued tasks run in the order they were posted.
     */
    public void sendMessage(final int msg_what, final Bundle data) {
        if (serviceMessenger == null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    int reTryTime = 0;
                    // Polls every 200 ms up to 30 times, about 6 seconds, then dispatches anyway.
                    // If the service is still unbound, dispatchMessage only logs and the message
                    // is lost. While this task waits, other work posted to the worker handler is
                    // held back.
                    while (reTryTime < 30 && serviceMessenger == null) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        reTryTime++;
                    }
                    LogUtil2.logError(LogEventConfig.tag, "logEventMessenger == null " + (serviceMessenger == null) + " reTryTime:" + reTryTime);
                    dispatchMessage(msg_what, data);
                }
            });
        } else {
            dispatchMessage(msg_what, data);
        }
    }

    /**
     * Final step for every outgoing message: obtains a Message from replyHandler, attaches the
     * Bundle and code, and sends it to the service. A RemoteException is printed and the message
     * dropped.
     */
    private void dispatchMessage(int mgsWhat, Bundle mData) {
        if (serviceMessenger != null) {
            if (logEnabled) {
                try {
                    Message message = replyHandler.obtainMessage();
                    message.setData(mData);
                    message.what = mgsWhat;
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil2.logError(LogEventConfig.tag, "LogEventManager EMAnalyseConstant.isLog：" + logEnabled);
            }
        } else {
            LogUtil2.logError(LogEventConfig.tag, "logEventMessenger == null msg_what:" + mgsWhat);
        }
    }
}
