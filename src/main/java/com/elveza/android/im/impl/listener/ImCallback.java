package com.elveza.android.im.impl.listener;

public interface ImCallback {
    void onSocketResumedFromNotStable();

    void onIMNotStarted();

    void onLeaveChannelSucceed();

    /**
     * The Object argument is untyped; receivers must check or cast it before use.
     */
    void onReceiveMessage(int state, Object o);

    void onIMConnected(boolean connected);

    void onSocketNotStable(int status);

    void onSendMessageSucceed(String id);

    void onSendMessageFailed(String text);

    void onLeaveChannelFailed(String text);
}
