package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelLabelsResponse;
import com.elveza.modulelive.live.contract.LifecycleListener;
import com.elveza.modulelive.live.view.ChannelLabelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers on EventBus once, in the constructor. destroy unregisters it and nothing registers it
 * again, so events that arrive after that are not delivered.
 */
public class ChannelLabelsPresenter implements LifecycleListener
{
    // -1 未请求，0 请求中，1 成功，2 返回错误，3 请求失败
    private int loadState = -1;

    private ChannelLabelView liveView;

    public ChannelLabelsPresenter(ChannelLabelView view)
    {
        this.liveView = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadLabels()
    {
        requestLabels();
    }

    /**
     * This sends a new labels request unless one is in flight (state 0). Any other state,
     * including success, requests again on every loadLabels call.
     */
    private void requestLabels()
    {
        if (loadState != 0)
        {
            ApiLocator.getChannelApi().requestChannelLabels();
            loadState = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event)
    {
        switch (event.type)
        {
            case 6:
                if (event.success)
                {
                    // The cast assumes events of type 6 always carry a ChannelLabelsResponse.
                    ChannelLabelsResponse data = (ChannelLabelsResponse) event.data;
                    switch (data.getResult())
                    {
                        case 1:
                            loadState = 1;
                            liveView.showLabels(data.getData());
                            break;
                        // Codes 40005 to 40008 and any unknown result all set state 2. Only the
                        // view method used differs.
                        case 40005:
                            loadState = 2;
                            liveView.showSuccess(data.getMessage());
                            break;
                        case 40006:
                            loadState = 2;
                            liveView.showWarning(data.getMessage());
                            break;
                        case 40007:
                            loadState = 2;
                            liveView.showTip(data.getMessage());
                            break;
                        case 40008:
                            loadState = 2;
                            liveView.showInfo(data.getMessage());
                            break;
                        default:
                            loadState = 2;
                            liveView.showError(data.getMessage());
                            break;
                    }
                } else
                {
                    // A failed request sets state 3, so the next loadLabels sends the request again.
                    loadState = 3;
                    liveView.showLoading();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy()
    {
        EventBus.getDefault().unregister(this);
    }

}
