package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.LifecyclePresenter;

public interface ToastView extends LifecyclePresenter {
    void showToast(int type, boolean event, int roomId);
}
