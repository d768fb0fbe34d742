/*
 * Presenter contract for a page that triggers its own loading.
 */
package com.elveza.modulehome.callback;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface PageCallback extends LifecyclePresenter {
    void onLoad();
}
