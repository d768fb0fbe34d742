/*
 * Formats playback positions and durations as clock-style text.
 */
package com.elveza.android.util;

import java.util.Locale;

public class TimeUtil {

    /** 播放时间：毫秒 → mm:ss，满一小时为 H:mm:ss */
    public static String formatTime(long millis) {
        // Milliseconds are truncated and negative input is clamped to 0. For example, 3725000 ms
        // gives 3725 s, shown as 1:02:05, while 65000 ms gives 01:05.
        long total = Math.max(0, millis / 1000);
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** 时长：秒 → HH:mm:ss */
    public static String formatDuration(long seconds) {
        return DateTimeUtil.formatDuration(seconds);
    }
}
