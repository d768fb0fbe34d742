/*
 * Presenter contract for a screen whose content can be reloaded.
 */
package com.elveza.modulehome.callback;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface ViewCallback extends LifecyclePresenter {
    void onRefresh();
}
