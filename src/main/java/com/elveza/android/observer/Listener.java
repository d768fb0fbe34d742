/*
 * Callback pair that a Notifier fans out when a source changes or is removed.
 */
package com.elveza.android.observer;

public interface Listener<T> {
    void onChanged(T source);

    void onRemoved(T source);
}
