/*
 * Sends a vote through the vote API and reports the reply on a softly held action view. The
 * constructor registers with EventBus, and submitVote keeps the returned request. onVoteEvent
 * ignores events that are not type 1, that belong to another request, or that arrive after the
 * view is gone. A successful reply with result 1 shows its message as an error tip; any other
 * result shows it as a warning. A failed request dismisses the dialog.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel2.ChannelModule;
import com.elveza.modulelive.live.contract.ReportListener;
import com.elveza.modulelive.live.view.ActionView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sends a vote through submitVote and shows the reply to that request only.
 */
public class VotePresenter implements ReportListener {

    private SoftReference<ActionView> viewRef;

    private EMRequest voteRequest;

    public VotePresenter(ActionView view) {
        this.viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void submitVote(String operateId, int channelId) {
        // Each call replaces the stored request, so only the reply to the newest vote reaches the
        // view.
        voteRequest = ApiLocator.getVoteApi().vote(operateId, channelId);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVoteEvent(ChannelModule event) {
        ActionView view = viewRef.get();
        if (view == null
                || event.type != 1) {
            return;
        }

        if (voteRequest == null || voteRequest.id != event.requestId) {
            return;
        }

        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                view.showErrorTip(response.getMessage());
            } else {
                view.showWarning(response.getMessage());
            }
        } else {
            view.dismissDialog();
        }
    }
}
