/*
 * Starts a LivePlayer early and keeps any play events that fire before a real listener is
 * attached. start creates the player and installs a listener that queues each play event in
 * missedEvents and forwards network status to the player. It then starts playback with
 * playWithView. A consumer later takes the player via getPlayer and calls replayMissedEvents to
 * pass the queued events, in arrival order, to its own listener. release frees the player's
 * engine.
 */
package com.elveza.modulelive.playmanager.preplay;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.modulelive.live.player.LivePlayer;
import com.elveza.modulelive.live.player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于视频起播的播放信息，包含播放器实例和未记录的事件
 */

public class PrePlayer {
    /**
     * 点播播放
     */
    private LivePlayer player;
    private List<PendingEvent> missedEvents;
    private PlayEventListener listener;

    /**
     * 开始播放视频，使用独立引擎
     *
     * @return 播放启动是否成功
     */
    public boolean start(String url, int startPosition) {
        boolean isSuccess;
        // An empty or null URL returns false before player and missedEvents are created;
        // replayMissedEvents needs a start that got past this check, since it reads missedEvents
        // directly.
        if (TextUtils.isEmpty(url)) {
            isSuccess = false;
        } else {
            player = new LivePlayer(AppContext.getAppContext());
            // 初始化pending事件
            missedEvents = new ArrayList<>();
            listener = new PlayEventListener() {
                @Override
                public void onPlayEvent(int eventType, Bundle bundle) {
                    // Events are kept in arrival order together with the bundle that came with
                    // them.
                    missedEvents.add(new PendingEvent(eventType, bundle));
                    LogUtil.d("PrePlayer", "onPlayEvent: miss event " + eventType);
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                    // Network status is not queued but goes straight to the player's onNetStatus,
                    // which VideoPlayer leaves empty and LivePlayer does not override.
                    player.onNetStatus(bundle);
                }
            };

            // listen player events
            player.setPlayListener(listener);
            // The listener is attached before playback starts, so events raised during startup are
            // queued; the result is playWithView's, which needs an engine result above zero.
            isSuccess = player.playWithView(url, startPosition);
        }
        return isSuccess;
    }

    /**
     * 重新播放所有错过的事件
     *
     * @param target PlayEventListener
     */
    public void replayMissedEvents(PlayEventListener target) {
        // Queued events go to the target in arrival order and are then cleared, so a second call
        // delivers only events that arrived since. The queuing listener stays attached to the
        // player until it is replaced.
        if (missedEvents.size() > 0) {
            for (PendingEvent event : missedEvents) {
                target.onPlayEvent(event.eventType, event.bundle);
                LogUtil.d("PrePlayer", "call miss event " + event.eventType);
            }
            missedEvents.clear();
        }
    }

    public VideoPlayer getPlayer() {
        // Set once start passes the URL check, even when playback then failed to start.
        return player;
    }

    /**
     * 释放播放资源
     */
    public void release() {
        // Frees the engine but leaves missedEvents untouched.
        if(player != null){
            player.release();
        }
    }

    /**
     * player 消息事件
     */
    private static class PendingEvent {
        /**
         * Event code and bundle from one queued play event.
         */
        public int eventType;
        public Bundle bundle;

        PendingEvent(int eventType, Bundle bundle) {
            this.eventType = eventType;
            this.bundle = bundle;
        }
    }
}
