/*
 * Listeners implementation that returns the shared singleton completion and data listeners, so
 * every call hands out the same two instances.
 */
package com.elveza.android.berlin.provider;

import com.elveza.callback.CompletionListener;
import com.elveza.callback.DataListener;
import com.elveza.callback.Listeners;

public class ListenersImpl implements Listeners {

    @Override
    public CompletionListener getCompletionListener() {
        return CompletionListenerImpl.getInstance();
    }

    @Override
    public DataListener getDataListener() {
        return DataListenerImpl.getInstance();
    }
}
