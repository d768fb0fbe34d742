/*
 * View contract that adds an error display on top of the lifecycle presenter interface.
 */
package com.elveza.modulesocial.presenter;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface SocialView extends LifecyclePresenter {

    void showError();
}
