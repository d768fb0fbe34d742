/*
 * Contract for the per-class binders that LifeCycleBinder creates and forwards calls to.
 */
package com.elveza.emlifecycle_api;

public interface PresenterBinder {
    void onDestroy();

    void dispatchEvent(LifeCycleEvent event);

    void bind(Object activity);

    void onResume();

    void onPause();
}
