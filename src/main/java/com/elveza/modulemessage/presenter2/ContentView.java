/*
 * Adds showContent to LifecyclePresenter for views that display content.
 */
package com.elveza.modulemessage.presenter2;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface ContentView extends LifecyclePresenter {

    void showContent();

}
