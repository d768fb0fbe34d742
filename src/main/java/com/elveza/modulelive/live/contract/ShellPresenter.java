/*
 * Calls takeDailyBoxReward on the shell API for a room and routes the EventBus reply to a
 * PlaybackView. The constructor registers on the default EventBus, bind records the room id and
 * keeps the returned EMRequest, and onShellEvent accepts only a reply whose requestId matches that
 * request. A successful type 2 reply with result 1 calls seekTo with the response data and the
 * room; other outcomes show an error or close the view. unbind has to be called to end the
 * registration made in the constructor.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.shell.ShellService;
import com.elveza.emlive.sdk.shell.modle.GetIntResponse;
import com.elveza.modulelive.live.view.PlaybackView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShellPresenter implements LiveBinder {

    /**
     * Soft reference, so the view can be collected under memory pressure; events arriving after
     * that are dropped.
     */
    private SoftReference<PlaybackView> viewRef;
    private EMRequest connection;
    private int roomId;

    public ShellPresenter(PlaybackView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void bind(int roomId, int type) {
        this.roomId = roomId;
        // Replacing the request here means replies to an earlier bind no longer match and are
        // ignored.
        connection = ApiLocator.getShellApi().takeDailyBoxReward(roomId, type);
    }

    @Override
    public void unbind() {
        // Registration happens in the constructor, not in bind, so this ends it even if bind never
        // ran.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs the handler on the thread that posted the event; nothing switches threads
     * before the view calls.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShellEvent(ShellService event) {
        PlaybackView view = viewRef.get();

        // Before bind, connection is null, so every shell event is skipped.
        if (view == null || connection == null || connection.id != event.requestId) {
            return;
        }

        // Only type 2 is acted on. A failed request closes the view, while a received reply whose
        // result is not 1 shows its message.
        switch (event.type) {
            case 2:
                if (event.success) {
                    GetIntResponse response = (GetIntResponse) event.data;
                    if (response.getResult() == 1) {
                        // The integer payload goes to seekTo together with the room id stored by
                        // bind.
                        view.seekTo(response.getData(), roomId);
                    } else {
                        view.showError(response.getMessage());
                    }
                } else {
                    view.onClose();
                }
                break;
            default:
                break;
        }
    }
}
