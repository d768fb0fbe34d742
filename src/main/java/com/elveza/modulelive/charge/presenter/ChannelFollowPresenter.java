/*
 * Declares the call that follows a channel by its numeric id, on a presenter tied to the view
 * lifecycle.
 */
package com.elveza.modulelive.charge.presenter;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface ChannelFollowPresenter extends LifecyclePresenter {
    void followChannel(int channelId);
}
