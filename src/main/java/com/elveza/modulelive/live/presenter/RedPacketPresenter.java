/*
 * Checks whether a red packet can still be grabbed. openRedPacket rejects packets the API already
 * records as grabbed; otherwise it shows a checking state and starts an asynchronous query. The
 * answer arrives as a RedPacketRequest event through EventBus, which the constructor registers and
 * destroy unregisters. Type-4 events are read as that query's result and mapped to success, an
 * empty-packet message or a failure message.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.redpacket.RedPacketRequest;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.modulelive.live.contract.TimerListener;
import com.elveza.modulelive.live.view.ChatStatusView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红包presenter
 */
public class RedPacketPresenter implements TimerListener {
    /**
     * Registers with EventBus; destroy must be called to unregister, or events keep arriving.
     */
    private SoftReference<ChatStatusView> viewRef;

    public RedPacketPresenter(ChatStatusView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 红包回调事件获取
     *
     * @param event 红包事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRedPacketEvent(RedPacketRequest event) {
        ChatStatusView view = viewRef.get();
        if (view != null) {
            // Only type 4 is handled; other event types, and any event arriving after the view is
            // gone, are ignored.
            switch (event.type) {
                case 4: {
                    handleRedPacketResult(event, view);
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * 抢红包
     *
     * @param redPacketId 红包Id
     */
    @Override
    public void openRedPacket(long redPacketId) {
        ChatStatusView view = viewRef.get();
        if (view != null) {
            if (ApiLocator.getRedPacketApi().isRedPacketGrabbed(redPacketId)) {
                view.showRedPacketCheckResult(false, "您已经抢过该红包了");
            } else {
                // The checking state is shown before the query, so it stays up until the type-4
                // event arrives.
                view.showRedPacketChecking();
                ApiLocator.getRedPacketApi().queryRedPacketHasMoney(redPacketId);
            }
        }
    }

    private void handleRedPacketResult(RedPacketRequest event, ChatStatusView view) {
        if (event.success) {
            IsRedPacketHasMoneyResponse response = (IsRedPacketHasMoneyResponse) event.data;
            // Only a result code of 1 leads to reading hasMoney; any other code shows the same
            // failure text as a failed request.
            if (response.getResult() == 1) {
                if (response.getData().isHasMoney()) {
                    view.showRedPacketCheckResult(true, null);
                } else {
                    view.showRedPacketCheckResult(false, "红包已经抢完");
                }
            } else {
                view.showMessage("查询红包状态失败");
            }
        } else {
            view.showMessage("查询红包状态失败");
        }
    }
}
