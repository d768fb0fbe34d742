/*
 * Static registry that sends connection-state and status-code changes to every registered
 * StateListener in registration order. The list is copy-on-write, so a listener can add or remove
 * listeners during a dispatch while the loop keeps iterating its snapshot.
 */
package com.elveza.android.im.core;

import com.elveza.android.im.core.api.StateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
* @Description: im状态分发
 */
public final class ImStateDispatcher {

    // 分发集合
    private static volatile List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    /**
     * The body is empty; calling it only forces class initialization, which creates the listener
     * list.
     */
    public static void initialize() {
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per dispatch, and one
     * remove drops a single occurrence.
     */
    public static void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchConnectionState(boolean connectable, boolean background) {
        if (listeners.size() > 0) {
            for (StateListener listener : listeners) {
                listener.onConnectionChanged(connectable, background);
            }
        }
    }

    public static void dispatchStateCode(int code) {
        if (listeners.size() > 0) {
            for (StateListener listener : listeners) {
                listener.onCodeChanged(code);
            }
        }
    }

}
