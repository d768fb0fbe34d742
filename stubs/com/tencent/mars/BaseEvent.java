// Stand-in for Tencent Mars (a native network stack that can't be had here): app state events; the stand-in transport needs none.
package com.tencent.mars;

public class BaseEvent {

    private static volatile boolean sForeground;

    public static void onForeground(boolean foreground) {
        sForeground = foreground;
    }

    public static boolean isForeground() {
        return sForeground;
    }
}
