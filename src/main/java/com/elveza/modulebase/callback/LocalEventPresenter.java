/*
 * Implemented by LocalEventPresenterImpl, whose unregister leaves the event bus and drops its
 * view.
 */
package com.elveza.modulebase.callback;

public interface LocalEventPresenter {

    void unregister();
}
