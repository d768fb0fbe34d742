/*
 * Extends LifeCycleEvent with an isFullScreen query and a toggleFullScreen call.
 */
package com.elveza.modulebase.base.presenter;

import com.elveza.emlifecycle_api.LifeCycleEvent;

public interface LifecyclePresenter extends LifeCycleEvent {

    boolean isFullScreen();

    void toggleFullScreen();
}
