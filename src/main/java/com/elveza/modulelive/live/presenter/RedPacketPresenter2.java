/*
 * Sends, grabs and lists red packets through the red packet API, and turns the RedPacketRequest
 * events that come back into calls on a RedPacketView. Request methods only start a call;
 * onRedPacketEvent receives each such event and picks a handler by type: 0 for send, 1 for grab, 3
 * for grab list. The view is held through a SoftReference, so events that arrive after it has been
 * cleared are dropped. The bless word of each send is kept by request id until the send reply
 * arrives. The instance registers on the default EventBus when built and stays registered until
 * detach.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.redpacket.RedPacketRequest;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;
import com.elveza.modulelive.live.contract.StatsListener;
import com.elveza.modulelive.live.view.RedPacketView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketPresenter2 implements StatsListener {

    private static final String TAG = RedPacketPresenter2.class.getSimpleName();
    /**
     * A soft reference lets the view be reclaimed; get() may then return null, which every event
     * checks before doing anything.
     */
    private SoftReference<RedPacketView> viewRef;
    /**
     * Maps send request ids to the bless word sent with them; sendRedPacket fills it and
     * handleSendEvent removes each entry.
     */
    private Map<Integer, String> requestMessages = new HashMap<>();

    public RedPacketPresenter2(RedPacketView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRedPacketEvent(RedPacketRequest data) {
        RedPacketView view;
        if ((view = viewRef.get()) == null) {
            return;
        }
        // Types other than 0, 1 and 3 match no case and are ignored.
        switch (data.type) {
            case 0:
                handleSendEvent(data, view);
                break;
            case 1:
                handleGrabEvent(data, view);
                break;
            case 3:
                handleGrabListEvent(data, view);
        }
    }

    @Override
    public void sendRedPacket(String anchorId, String blessWord, int channelId, int giftNo, int redPacketNum, int diamondNum) {
        EMRequest emRequest = ApiLocator.getRedPacketApi()
                .sendRedPacket(anchorId, blessWord, channelId, giftNo, redPacketNum, diamondNum);
        // Stores the bless word under the new request's id so the success callback can show it
        // next to the reply data.
        requestMessages.put(emRequest.id, blessWord);
    }

    @Override
    public void grabRedPacket(int channelId, long redPacketId) {
        ApiLocator.getRedPacketApi().grabRedPacket(channelId, redPacketId);
    }

    @Override
    public void getGrabRedPacketList(long redPacketId) {
        ApiLocator.getRedPacketApi().getGrabRedPacketList(redPacketId);
    }

    private void handleGrabListEvent(RedPacketRequest event, RedPacketView view) {
        if (event.success) {
            GetGrabRedPacketListResponse response = (GetGrabRedPacketListResponse) event.data;
            if (response.getResult() == 1) {
                view.onGetGrabRedPacketListSucceed(response.getData());
            } else {
                view.onGetGrabRedPacketListFailed(response.getMessage());
            }
        } else {
            view.onGetGrabRedPacketListFailed(event.msg);
        }
    }

    /**
     * Result 1 is success. Results 9 and 10 both go to onGrabRedPacketSucceedNoMoney with the
     * event message, not the response message. Any other result is a failure carrying the response
     * message. When success is false, event.msg is used instead.
     */
    private void handleGrabEvent(RedPacketRequest event, RedPacketView view) {
        if (event.success) {
            GrabRedPacketResponse response = (GrabRedPacketResponse) event.data;
            LogUtil.i("@Alex result is " + response.getResult());
            if (response.getResult() == 1) {
                view.onGrabRedPacketSucceed(response.getData());
            } else if (response.getResult() == 9) {
                view.onGrabRedPacketSucceedNoMoney(event.msg);
            } else if (response.getResult() == 10) {
                view.onGrabRedPacketSucceedNoMoney(event.msg);
            } else {
                view.onGrabRedPacketFailed(response.getMessage());
            }
        } else {
            view.onGrabRedPacketFailed(event.msg);
        }
    }

    private void handleSendEvent(RedPacketRequest event, RedPacketView view) {
        // The stored word is read and removed before success is checked, so the entry is cleared
        // on every outcome; if no word was stored for this id, message is null.
        String message = requestMessages.get(event.requestId);
        requestMessages.remove(event.requestId);
        if (event.success) {
            SendRedPacketResponse response = (SendRedPacketResponse) event.data;
            if (response.getResult() == 1) {
                view.onSendRedPacketSucceed(response.getData(), message);
            } else {
                view.onSendRedPacketFailed(response.getMessage());
            }
        } else {
            view.onSendRedPacketFailed(event.msg);
        }
    }
}
