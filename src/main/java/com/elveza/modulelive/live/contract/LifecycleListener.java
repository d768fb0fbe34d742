/*
 * Declares two argument-free void operations, destroy and loadLabels.
 */
package com.elveza.modulelive.live.contract;

public interface LifecycleListener {

    void destroy();

    void loadLabels();
}
