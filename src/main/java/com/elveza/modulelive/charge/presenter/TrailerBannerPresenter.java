/*
 * Declares the call that loads the trailer banner, on a presenter tied to the view lifecycle.
 */
package com.elveza.modulelive.charge.presenter;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface TrailerBannerPresenter extends LifecyclePresenter {
    void loadBanner();
}
