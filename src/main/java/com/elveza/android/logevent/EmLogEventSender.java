/*
 * Thin entry point that forwards a prepared EmAppLogEventInfo to LogEventDispatcher, which sends
 * it as a click event.
 */
package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;

public class EmLogEventSender {

    public static void sendLogEvent(EmAppLogEventInfo eventInfo) {
        LogEventDispatcher.sendEmClickEvent(eventInfo);
    }

}
