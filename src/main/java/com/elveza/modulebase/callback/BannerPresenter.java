/*
 * Contract implemented by BannerPresenterImpl: loadBanners sends the request and unregister leaves
 * the event bus.
 */
package com.elveza.modulebase.callback;

public interface BannerPresenter {

    void loadBanners();

    void unregister();
}
