// Stand-in for the Tencent RTMP player and pusher (a device/renderer that can't be had here): the SDK's global settings.
package com.tencent.rtmp;

public class TXLiveBase {
    private static int sLogLevel;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }
}
