/*
 * Logger2 that writes each message straight to DebugLog under the tag fixed at construction,
 * bypassing log4j. Its output therefore appears only while DebugLog is enabled.
 */
package com.elveza.android.util.log;

public class TaggedLogger extends LogFactory.Logger2 {
    private String tag = "";

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void verbose(Object message) {
        // Calling message.toString() means a null message throws NullPointerException here.
        DebugLog.verbose(tag, message.toString());
    }

    @Override
    public void debug(Object message) {
        DebugLog.debug(tag, message.toString());
    }

    @Override
    public void info(Object message) {
        DebugLog.info(tag, message.toString());
    }

    @Override
    public void warn(Object message) {
        DebugLog.warn(tag, message.toString());
    }

    @Override
    public void error(Object message) {
        DebugLog.error(tag, message.toString());
    }

    @Override
    public void errorWithThrowable(Object message, Throwable t) {
        DebugLog.errorWithThrowable(tag, message.toString(), t);
    }
}
