/*
 * Lifecycle-bound presenter contract that saves one setting identified by tag and type, with a
 * dowork flag.
 */
package com.elveza.moduleme.presenter;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface SettingPresenter extends LifecyclePresenter {
    void saveSetting(String tag, String type, boolean dowork);
}
