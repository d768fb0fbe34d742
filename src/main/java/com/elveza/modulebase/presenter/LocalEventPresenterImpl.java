/*
 * Calls onRetry on a RetryView whenever a BaseModule event of type 3 is posted on the bus. Unlike
 * the other presenters, it holds the view strongly and releases it in unregister.
 */
package com.elveza.modulebase.presenter;

import com.elveza.emlive.sdk.base.BaseModule;
import com.elveza.modulebase.callback.LocalEventPresenter;
import com.elveza.modulebase.view.RetryView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalEventPresenterImpl implements LocalEventPresenter {

    private RetryView viewRef;

    public LocalEventPresenterImpl(RetryView retryView) {
        viewRef = retryView;
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLocalEvent(BaseModule event) {
        switch (event.type) {
            case 3:
                // viewRef is set to null by unregister, so this relies on the bus unregister
                // having already stopped delivery.
                viewRef.onRetry();
                break;
            default:
                break;
        }
    }
}
