/*
 * Keeps an ordered list of distinct listeners and calls each one in registration order on a change
 * or a removal.
 */
package com.elveza.android.observer;

import java.util.ArrayList;
import java.util.List;

public class Notifier<T> {
    private List<Listener<T>> listeners = new ArrayList<>();

    public boolean addListener(Listener<T> listener) {
        boolean changed = false;

        // Null and already-registered listeners are refused and return false; duplicates are
        // judged by the listener's equals.
        if (listener != null && !listeners.contains(listener)) {
            changed = listeners.add(listener);
        }

        return changed;
    }

    public void notifyChanged(T source) {
        for (Listener<T> listener : listeners) {
            listener.onChanged(source);
        }
    }

    public void notifyRemoved(T source) {
        for (Listener<T> listener : listeners) {
            listener.onRemoved(source);
        }
    }
}
