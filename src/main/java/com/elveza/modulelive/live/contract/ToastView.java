package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface ToastView extends LifecyclePresenter {
    void updateNotice(int channelId, boolean isNotice, int position);
}
