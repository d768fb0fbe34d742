package com.elveza.callback;

/**
 * Told when a piece of work (such as a config refresh) has finished.
 */
public interface CompletionListener {

    void onComplete();
}
