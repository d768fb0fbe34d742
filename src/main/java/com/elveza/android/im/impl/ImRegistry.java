/*
 * Process-wide static registry of messaging listeners and handlers. Four single slots hold the
 * connection receiver and the send, receipt and status handlers. The send, receipt and status
 * getters fill an empty slot with a processor singleton and start it. The listener kinds live in
 * copy-on-write lists, and group listeners in a concurrent map keyed by int id. clearAll empties
 * the lists and the map and resets the connection, send and receipt slots.
 */
package com.elveza.android.im.impl;

import com.elveza.android.im.core.connection.MessageReceiver;
import com.elveza.android.im.impl.listener.ExtendedCallback;
import com.elveza.android.im.impl.listener.ExtendedListener;
import com.elveza.android.im.impl.listener.GroupMessageListener;
import com.elveza.android.im.impl.listener.HeartbeatListener;
import com.elveza.android.im.impl.listener.InternalMessageHandler;
import com.elveza.android.im.impl.listener.InternalMessageListener;
import com.elveza.android.im.impl.listener.NotifyMessageListener;
import com.elveza.android.im.impl.listener.SocketEventListener;
import com.elveza.android.im.impl.listener.UserMessageListener;
import com.elveza.android.im.impl.notify.NotifyMessageQueue;
import com.elveza.android.im.impl.privatemsg.PrivateMessageProcessor;
import com.elveza.android.im.impl.dispatch.receive.GroupMessageHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImRegistry {

    private static volatile MessageReceiver connectionListener;

    private static volatile InternalMessageHandler sendHandler;

    private static volatile InternalMessageListener receiptHandler;

    private static volatile NotifyMessageListener statusHandler;

    /**
     * Copy-on-write lists let dispatch loops iterate while others add or remove, without
     * ConcurrentModificationException, because each iteration sees a snapshot.
     */
    private static volatile List<SocketEventListener> listeners = new CopyOnWriteArrayList<>();

    private static volatile List<HeartbeatListener> handlers = new CopyOnWriteArrayList<>();

    private static volatile List<ExtendedListener> observers = new CopyOnWriteArrayList<>();


    private static volatile List<UserMessageListener> receipts = new CopyOnWriteArrayList<>();

    private static volatile List<ExtendedCallback> events = new CopyOnWriteArrayList<>();

    private static volatile Map<Integer, GroupMessageListener> callbacksById = new ConcurrentHashMap<>();

    private static volatile List<Object> extras = new CopyOnWriteArrayList<>();

    /**
     * After this, the next getSendHandler or getReceiptHandler call puts the default processor
     * back in place and starts it.
     */
    public static void clearAll() {
        connectionListener = null;
        listeners.clear();
        sendHandler = null;
        receiptHandler = null;
        handlers.clear();
        observers.clear();
        receipts.clear();
        events.clear();
        callbacksById.clear();
        extras.clear();
    }

    public static void setConnectionListener(MessageReceiver listener) {
        connectionListener = listener;
    }

    /**
     * Returns null until a receiver is set, and again after clearAll or clearConnectionListener.
     */
    public static MessageReceiver getConnectionListener() {
        return connectionListener;
    }

    public static void clearConnectionListener() {
        connectionListener = null;
    }

    public static void setSendHandler(InternalMessageHandler handler) {
        sendHandler = handler;
    }

    public static void clearSendHandler() {
        sendHandler = null;
    }

    public static InternalMessageHandler getSendHandler() {
        // When the slot is empty, it gets the PrivateMessageProcessor singleton, so callers still
        // get a processor after clearAll or clearSendHandler.
        if (sendHandler == null) {
            sendHandler = PrivateMessageProcessor.getInstance();
            // start runs again each time the slot is refilled.
            PrivateMessageProcessor.getInstance().start();
        }
        return sendHandler;
    }

    public static List<SocketEventListener> getListeners() {
        // Returns the live list, not a copy, so changes made by callers affect every later
        // dispatch.
        return listeners;
    }

    public static void addListener(SocketEventListener listener) {
        // Lists accept duplicates: adding the same listener twice registers it twice, and one
        // remove drops only the first entry.
        listeners.add(listener);
    }

    public static void removeListener(SocketEventListener listener) {
        listeners.remove(listener);
    }

    public static void addHandler(HeartbeatListener handler) {
        handlers.add(handler);
    }

    public static List<HeartbeatListener> getHandlers() {
        return handlers;
    }

    public static void removeHandler(HeartbeatListener handler) {
        handlers.remove(handler);
    }

    public static void addObserver(ExtendedListener observer) {
        observers.add(observer);
    }

    public static List<ExtendedListener> getObservers() {
        return observers;
    }

    public static void removeObserver(ExtendedListener observer) {
        observers.remove(observer);
    }

    public static void addUserListener(UserMessageListener listener) {
        receipts.add(listener);
    }

    public static List<UserMessageListener> getUserListeners() {
        return receipts;
    }

    public static void removeUserListener(UserMessageListener listener) {
        receipts.remove(listener);
    }

    public static void setReceiptHandler(InternalMessageListener handler) {
        receiptHandler = handler;
    }

    public static InternalMessageListener getReceiptHandler() {
        // Same fallback as the send handler, using the GroupMessageHandler singleton.
        if (receiptHandler == null) {
            receiptHandler = GroupMessageHandler.getInstance();
            GroupMessageHandler.getInstance().start();
        }
        return receiptHandler;
    }

    public static void clearReceiptHandler() {
        receiptHandler = null;
    }

    public static void addEvent(ExtendedCallback event) {
        events.add(event);
    }

    public static List<ExtendedCallback> getEvents() {
        return events;
    }

    public static void removeEvent(ExtendedCallback event) {
        events.remove(event);
    }

    public static void registerCallback(int id, GroupMessageListener listener) {
        // Replaces any listener already held for id; getCallback returns null for an id with no
        // listener.
        callbacksById.put(id, listener);
    }

    public static GroupMessageListener getCallback(int id) {
        return callbacksById.get(id);
    }

    public static void removeCallback(int id) {
        callbacksById.remove(id);
    }

    public static void setStatusHandler(NotifyMessageListener handler) {
        statusHandler = handler;
    }

    public static NotifyMessageListener getStatusHandler() {
        // Falls back to the NotifyMessageQueue singleton and starts it when the slot is empty.
        if (statusHandler == null) {
            statusHandler = NotifyMessageQueue.getInstance();
            NotifyMessageQueue.getInstance().start();
        }
        return statusHandler;
    }

    public static void clearStatusHandler() {
        statusHandler = null;
    }

}
