/*
 * Lifecycle-bound presenter contract with a single operation that loads the groups.
 */
package com.elveza.moduleme.presenter;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface GroupPresenter extends LifecyclePresenter {
    void loadGroups();
}
