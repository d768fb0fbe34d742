/*
 * Loads the shell mission list and claims mission rewards through the shell API, passing each
 * reply from the EventBus to a softly held view. Type 0 events answer loadMissions and type 1
 * events answer getReward. Events that arrive after the view has been cleared are dropped. The
 * constructor registers with the EventBus and release() unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.shell.ShellService;
import com.elveza.emlive.sdk.shell.modle.GetRewardResponse;
import com.elveza.emlive.sdk.shell.modle.ShellMissionResponse;
import com.elveza.moduleme.presenter.CounterPresenter;
import com.elveza.moduleme.view.ShareView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShellMissionPresenter implements CounterPresenter {

    private SoftReference<ShareView> viewRef;
    /**
     * Read again from viewRef on every event.
     */
    private ShareView view;
    /**
     * Index of the last reward request, passed to the view with the reply. A second getReward
     * before the first reply makes both replies report the newer index.
     */
    private int rewardIndex;

    public ShellMissionPresenter(ShareView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadMissions() {
        ApiLocator.getShellApi().getMissions();
    }

    @Override
    public void getReward(int index) {
        this.rewardIndex = index;
        ApiLocator.getShellApi().getReward(index);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShellEvent(ShellService event) {
        view = viewRef.get();
        if (view != null) {
            switch (event.type) {
                case 0:
                    if (event.success) {
                        ShellMissionResponse response = (ShellMissionResponse) event.data;
                        // Result 1 is success; any other result shows the server's message.
                        if (response.getResult() == 1) {
                            view.showMissions(response.getData());
                        } else {
                            view.showMissionsError(response.getMessage());
                        }
                    } else {
                        // A network failure shows no error text from the server.
                        view.onNetworkError();
                    }
                    break;
                case 1:
                    if (event.success) {
                        GetRewardResponse response = (GetRewardResponse) event.data;
                        if (response.getResult() == 1) {
                            // The index comes from the stored field, not from the reply.
                            view.showReward(rewardIndex, response.getData());
                        } else {
                            view.showRewardError(response.getMessage());
                        }
                    } else {
                        // Both event types report a network failure through the same callback, so
                        // the view cannot tell which request failed.
                        view.onNetworkError();
                    }
                    break;
            }
        }
    }
}
