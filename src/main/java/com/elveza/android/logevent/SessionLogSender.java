/*
 * Thin entry point that forwards a user id and session info to LogEventDispatcher, which
 * serializes them on the worker thread.
 */
package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.AppLogSessionInfo;

public class SessionLogSender {

    public static void sendSessionEvent(String uid, AppLogSessionInfo sessionInfo) {
        LogEventDispatcher.sendSessionInfo(uid, sessionInfo);
    }

}
