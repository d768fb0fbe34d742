/*
 * Gates IM login on having an auth token. MarsServiceProxy asks getLoginTask for a login task:
 * with a stored token it gets one, and otherwise an auth request is sent and null comes back. The
 * EventBus handler takes the auth reply (type 6), stores the token, unblocks and restarts login
 * through MarsServiceProxy, or retries. A static AtomicBoolean makes getLoginTask return null
 * while set. A 30-second daemon timer clears it if nothing else does. Each unblocked call made
 * while logged in sets the block, even when a token is present.
 */
package com.elveza.mars.im;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.million.MillionModule;
import com.elveza.emlive.sdk.million.model.MillionIMAuthResp;
import com.elveza.mars.im.b.ImLoginTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImLoginManager {
    private static final String TAG = ImLoginManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; auth replies reach onMillionEvent only once some call has
     * created it.
     */
    private static ImLoginManager instance;
    /**
     * Consecutive failed auth replies, reset to 0 on success and after the fourth failure in a
     * row.
     */
    private static int retryCount;
    /**
     * Daemon timer that clears loginBlocked after 30 s; non-null only between startTimeoutTimer
     * and stopTimeoutTimer.
     */
    private static Timer timeoutTimer;
    /**
     * 标记MarsServiceProxy是否被block，即是否允许doLogin，目前是防止获取到IM登录token之前就进行doLogin操作，获取到token后复位
     */
    private static AtomicBoolean loginBlocked = new AtomicBoolean(false);

    private ImLoginManager() {
        // Registration is what lets onMillionEvent receive the auth replies requested below.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取当前IM登录任务，没有IM token时发起IM鉴权并返回null
     */
    public ImLoginTask getLoginTask() {
        ImLoginTask task = null;
        // While blocked, null is returned so the caller queues no login task.
        if (loginBlocked.get()) {
            LogWrapper.logInfo(TAG, "mars_im is login blocked");
        } else if (!AccountManager.isLogin()) {
            LogWrapper.logInfo(TAG, "mars_im getLoginTask, account is not logged in");
        } else {
            Account account = AccountManager.getAccount2();
            LogWrapper.logDebug(TAG, "mars_im getLoginTask, account is logged in, uid: " + account.getUid());

            // 阻塞连接，等待ImToken为新的后再开启
            startLoginBlocked();

            // The block was set just above whether or not a token exists, so even on the token
            // path later calls get null until auth success or the 30 s timer clears it.
            String imToken = ImTokenHolder.getImToken();
            if (!TextUtils.isEmpty(imToken)) {
                LogWrapper.logInfo(TAG, "mars_im getLoginTask, imtoken present");
                task = new ImLoginTask(imToken);
            } else {
                LogWrapper.logInfo(TAG, "mars_im getLoginTask, imtoken is null, return task null");
                LogWrapper.logInfo(TAG, "mars_im getLoginTask, start im auth");
                // No task this time; the reply in onMillionEvent stores the token and calls
                // MarsServiceProxy.startLogin, which asks for a task again.
                ApiLocator.getMillionApi().requestImAuth();
            }
        }
        return task;
    }

    public void stopLoginBlocked() {
        // compareAndSet makes this a no-op when not blocked, so the timer is cancelled only on a
        // real true-to-false transition.
        if (loginBlocked.compareAndSet(true, false)) {
            stopTimeoutTimer();
            LogWrapper.logDebug(TAG, "mars_im stopLoginBlocked");
        }
    }

    private void stopTimeoutTimer() {
        if (null != timeoutTimer) {
            // A cancelled java.util.Timer cannot schedule again, so the field is nulled and
            // startTimeoutTimer builds a fresh one next time.
            timeoutTimer.cancel();
            timeoutTimer = null;
            LogWrapper.logDebug(TAG, "mars_im stopTimeoutTimer");
        }
    }

    /**
     * POSTING runs this on whichever thread posted the event, so the token write and startLogin
     * happen on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionModule event) {
        switch (event.type) {
            case 6:
                if (event.success) {
                    MillionIMAuthResp resp = (MillionIMAuthResp) event.data;
                    // Only result 1 with non-null data counts as success; every other outcome goes
                    // to retryImAuth.
                    if (resp.getResult() == 1) {
                        MillionIMAuthResp.MillionToken data = resp.data;
                        if (null != data) {
                            LogWrapper.logInfo(TAG, "mars_im im auth success");
                            retryCount = 0;
                            // The token is stored and the block cleared before startLogin, so the
                            // getLoginTask call reached through MarsServiceProxy.isActive finds
                            // both in place and returns a task.
                            ImTokenHolder.setImToken(data.token);
                            stopLoginBlocked();
                            MarsServiceProxy.startLogin();
                        } else {
                            LogWrapper.logInfo(TAG, "mars_im im auth data null");
                            retryImAuth();
                        }
                    } else {
                        LogWrapper.logInfo(TAG, "mars_im im auth response error, message: " + resp.getMessage());
                        retryImAuth();
                    }
                } else {
                    LogWrapper.logInfo(TAG, "mars_im im auth network error");
                    retryImAuth();
                }
                break;
            default:
                break;
        }
    }

    private void retryImAuth() {
        retryCount++;
        LogWrapper.logDebug(TAG, "mars_im retry im auth, count: " + retryCount);
        // Example: the first three failures raise the count to 1, 2 and 3 and each sends another
        // request; the fourth makes it 4, which exceeds 3, so it resets and unblocks with no
        // further request.
        if (retryCount > 3) {
            LogWrapper.logDebug(TAG, "mars_im retry im auth failed 3 times, stop");
            retryCount = 0;
            stopLoginBlocked();
        } else {
            // No-op if still blocked; if the timer already cleared the block, this re-blocks and
            // starts a new 30 s window.
            startLoginBlocked();
            ApiLocator.getMillionApi().requestImAuth();
            LogWrapper.logDebug(TAG, "mars_im startLoginBlocked, request im auth");
        }
    }

    private void startLoginBlocked() {
        // Only the false-to-true transition starts a timer, so repeated calls while blocked never
        // stack timers.
        if (loginBlocked.compareAndSet(false, true)) {
            startTimeoutTimer();
            LogWrapper.logDebug(TAG, "mars_im startLoginBlocked");
        }
    }

    private void startTimeoutTimer() {
        // true makes the timer thread a daemon, so a pending timeout does not keep the JVM alive.
        timeoutTimer = new Timer(true);
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                LogWrapper.logDebug(TAG, "mars_im timer timeout");
                // Runs on the timer thread and releases the block, so a later getLoginTask can
                // proceed even if no auth reply ever came.
                stopLoginBlocked();
            }
        };
        timeoutTimer.schedule(timeoutTask, 30000L);
        LogWrapper.logDebug(TAG, "mars_im startTimeoutTimer");
    }

    /**
     * Unsynchronized lazy creation; the constructor's EventBus registration happens on the first
     * call.
     */
    public static ImLoginManager getInstance() {
        if (null == instance) {
            instance = new ImLoginManager();
        }
        return instance;
    }
}
