/*
 * Base for presenters that push a live stream through LivePusher. Calls go in order: initConfig,
 * then initPusher, which applies pusherConfig to a new pusher, then startPush; subclasses that
 * override the @CallSuper methods must call the super version. pushing is set only by a successful
 * startPush and is cleared by stopPush. backgrounded is set when the app goes to the background
 * and is never cleared in this class. Pause, resume and stop do nothing until a pusher exists.
 */
package com.elveza.modulelive.live.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.LivePusher;
import com.elveza.emlivesdkandroid.PushEventListener;
import com.elveza.emlivesdkandroid.RecordConfig;
import com.elveza.modulebase.util.publish.HwAccPublishChecker;

public abstract class BasePushPresenter implements PushEventListener {

    protected LivePusher pusher;
    protected RecordConfig pusherConfig;
    protected boolean pushing = false;
    protected boolean backgrounded = false;

    @CallSuper
    public void initConfig() {
        pusherConfig = new RecordConfig();
        if (HwAccPublishChecker.isHwAccEnabled()) {
            pusherConfig.setHwAccEnabled(true);
            LogUtil.d("打开硬件加速成功");
        }
    }

    @CallSuper
    public void initPusher(Activity activity) {
        pusher = new LivePusher(activity);
        // initConfig must run before this so that pusherConfig is the built config rather than
        // null.
        pusher.applyConfig(pusherConfig);
    }

    @CallSuper
    public boolean startPush(String url) {
        // Returns true only when a pusher exists and its startPush returns 0; any other return
        // code leaves pushing unchanged.
        if (pusher != null && pusher.startPush(url) == 0) {
            pushing = true;
            return true;
        }
        return false;
    }

    @CallSuper
    public void stopPush(boolean backgrounded) {
        if (pusher != null) {
            if (backgrounded) {
                this.backgrounded = true;
                // When stopping for the background, the listeners on both the pusher and the
                // config are cleared before pusher.stopPush, so this presenter gets no further
                // events from either.
                pusher.setEventListener(null);

                if (pusherConfig != null) {
                    pusherConfig.setEventListener(null);
                }
            }
            pusher.stopPush();
            pushing = false;
        }
    }

    public void pausePush() {
        if (pusher != null) {
            // Background music is paused before the stream, and resumePush resumes it after the
            // stream, in the reverse order.
            pusher.pauseBgm();
            pusher.pause();
        }
    }

    public void resumePush() {
        if (pusher != null) {
            pusher.resume();
            pusher.resumeBgm();
        }
    }

    public void onEnterBackground() {
        backgrounded = true;
        // stopPush runs only when the pusher reports it is pushing, but the backgrounded flag is
        // set either way.
        if (pusher != null && pusher.isPushing()) {
            stopPush(true);
        }
    }

    public boolean isPushing() {
        return pushing;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    @Override
    @CallSuper
    public void onNetStatus(Bundle status) {
    }

    @Override
    @CallSuper
    public void onPushEvent(int event, Bundle eventInfo) {

    }
}
