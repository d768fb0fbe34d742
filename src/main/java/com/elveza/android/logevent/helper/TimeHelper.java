/*
 * Formats epoch milliseconds as local date and time on a 24-hour clock.
 */
package com.elveza.android.logevent.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeHelper {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long millis) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe. It
        // uses the device's default time zone.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }
}
