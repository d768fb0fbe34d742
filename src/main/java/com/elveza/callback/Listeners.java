package com.elveza.callback;

/**
 * Service through which a module reaches the host app's listeners.
 */
public interface Listeners {

    CompletionListener getCompletionListener();

    DataListener getDataListener();
}
