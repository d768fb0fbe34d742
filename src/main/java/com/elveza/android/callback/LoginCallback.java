/*
 * Extends the account module's login callback with three message codes and a Handler that turns
 * Messages carrying those codes into calls on the wrapped callback.
 */
package com.elveza.android.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 登录结果回调；CallbackMessenger 让登录页从别的进程也能把结果送回来
 */
public interface LoginCallback extends com.elveza.account.callback.LoginCallback {

    int MSG_SUCCESS = 1;
    int MSG_FAILED = 2;
    int MSG_LOGIN_REQUIRED = 3;

    /**
     * 按消息转给回调：MSG_SUCCESS → onSuccess；MSG_FAILED → onFailed（data 里的 errMsg、apiContext）；
     * MSG_LOGIN_REQUIRED → onLoginRequired
     */
    class CallbackMessenger extends Handler {
        private final LoginCallback callback;

        public CallbackMessenger(LoginCallback callback) {
            // Bound to the main looper, so the callback runs on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    callback.onSuccess();
                    break;
                case MSG_FAILED:
                    // If the data Bundle lacks either key, getString gives null for that argument.
                    callback.onFailed(msg.getData().getString("errMsg"), msg.getData().getString("apiContext"));
                    break;
                case MSG_LOGIN_REQUIRED:
                    callback.onLoginRequired();
                    break;
                // Codes other than the three are dropped without calling the callback.
                default:
                    break;
            }
        }
    }
}
