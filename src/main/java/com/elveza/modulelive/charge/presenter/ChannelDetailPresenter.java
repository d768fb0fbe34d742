/*
 * Declares the call that loads one channel's detail by its string id, on a presenter tied to the
 * view lifecycle.
 */
package com.elveza.modulelive.charge.presenter;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface ChannelDetailPresenter extends LifecyclePresenter {
    void loadChannelDetail(String channelId);
}
