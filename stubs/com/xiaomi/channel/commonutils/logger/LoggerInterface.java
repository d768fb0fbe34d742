// Stand-in for the Xiaomi push service (an outside push service that can't be had here): the log sink it writes to.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String message);

    void log(String message, Throwable throwable);
}
