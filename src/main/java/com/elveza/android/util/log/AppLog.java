/*
 * Static front over one shared Logger2 obtained once from LogFactory under a fixed name. Each
 * method prefixes the text with the tag in square brackets and forwards it at a fixed level; for
 * example, debug("Net", "ok") sends "[Net]ok" at debug level.
 */
package com.elveza.android.util.log;

public class AppLog {
    private static LogFactory.Logger2 logger = LogFactory.getLogger("Eastmoney");

    public static void trace(String tag, String content) {
        logger.verbose("[" + tag + "]" + content);
    }

    public static void errorWithThrowable(String tag, String content, Throwable tr) {
        logger.errorWithThrowable("[" + tag + "]" + content, tr);
    }

    public static void debug(String tag, String content) {
        logger.debug("[" + tag + "]" + content);
    }

    public static void info(String tag, String content) {
        logger.info("[" + tag + "]" + content);
    }

    public static void warn(String tag, String content) {
        logger.warn("[" + tag + "]" + content);
    }

    public static void error(String tag, String content) {
        logger.error("[" + tag + "]" + content);
    }

    public static void debugEastmoney(String content) {
        logger.debug("[Eastmoney]" + content);
    }

    public static void errorEastmoney(String content) {
        logger.error("[Eastmoney]" + content);
    }

    /**
     * Same level and format as info, so the two are interchangeable.
     */
    public static void log(String tag, String content) {
        logger.info("[" + tag + "]" + content);
    }

    public static void logError(String content) {
        logger.error("[Eastmoney]" + content);
    }

    /**
     * Logs at error level, making the same call as errorWithThrowable despite the trace name.
     */
    public static void traceWithThrowable(String tag, String content, Throwable tr) {
        logger.errorWithThrowable("[" + tag + "]" + content, tr);
    }

}
