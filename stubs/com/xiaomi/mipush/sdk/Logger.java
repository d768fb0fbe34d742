// Stand-in for the Xiaomi push service (an outside push service that can't be had here): holds the log sink.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String message) {
        if (sLogger != null) {
            sLogger.log(message);
        }
    }
}
