package com.elveza.modulelive.broadcast;

/**
 * Listener for call.
 */
public interface PhoneCallListener {

    /**
     * May be called again while already paused, such as ringing then off-hook.
     */
    void pauseOnCall();

    void resumeAfterCall();
}
