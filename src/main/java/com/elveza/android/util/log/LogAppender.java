/*
 * Log4j appender that hands each event to DebugLog, so log4j output reaches logcat only while
 * DebugLog is enabled. For every event it formats two strings: messageLayout gives the Android tag
 * and the appender layout gives the message text. The event level picks which DebugLog method is
 * called, and an attached throwable picks its WithThrowable form.
 */
package com.elveza.android.util.log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class LogAppender extends AppenderSkeleton {
    /**
     * Formats the tag; the layout passed to setLayout formats the body.
     */
    protected Layout messageLayout = null;

    public LogAppender(Layout layout, Layout messageLayout) {
        this.messageLayout = messageLayout;
        this.setLayout(layout);
    }

    public LogAppender(Layout messageLayout) {
        // The argument becomes the body layout, while "%c" (the logger category name) becomes the
        // tag layout. With the no-arg constructor, a logger named "net" logging "hi" at WARN
        // yields DebugLog.warn("net", "hi" plus a line separator).
        this(messageLayout, new PatternLayout("%c"));
    }

    public LogAppender() {
        this(new PatternLayout("%m%n"));
    }

    protected void append(LoggingEvent event) {
        switch (event.getLevel().toInt()) {
            // TRACE comes from Level and the rest from Priority, all plain int level codes. Levels
            // outside these six, such as ALL or OFF, match no case and are dropped.
            case Level.TRACE_INT:
                if (event.getThrowableInformation() != null) {
                    DebugLog.verboseWithThrowable(getMessageLayout().format(event), getLayout().format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    DebugLog.verbose(getMessageLayout().format(event), getLayout().format(event));
                }
                break;
            case Priority.DEBUG_INT:
                if (event.getThrowableInformation() != null) {
                    DebugLog.debugWithThrowable(getMessageLayout().format(event), getLayout().format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    DebugLog.debug(getMessageLayout().format(event), getLayout().format(event));
                }
                break;
            case Priority.ERROR_INT:
                if (event.getThrowableInformation() != null) {
                    DebugLog.errorWithThrowable(getMessageLayout().format(event), getLayout().format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    DebugLog.error(getMessageLayout().format(event), getLayout().format(event));
                }
                break;
            // FATAL has no Android level of its own, so it is written as an error.
            case Priority.FATAL_INT:
                if (event.getThrowableInformation() != null) {
                    DebugLog.errorWithThrowable(getMessageLayout().format(event), getLayout().format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    DebugLog.error(getMessageLayout().format(event), getLayout().format(event));
                }
                break;
            case Priority.INFO_INT:
                if (event.getThrowableInformation() != null) {
                    DebugLog.infoWithThrowable(getMessageLayout().format(event), getLayout().format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    DebugLog.info(getMessageLayout().format(event), getLayout().format(event));
                }
                break;
            case Priority.WARN_INT:
                if (event.getThrowableInformation() != null) {
                    DebugLog.warnWithThrowable(getMessageLayout().format(event), getLayout().format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    DebugLog.warn(getMessageLayout().format(event), getLayout().format(event));
                }
                break;
        }

    }

    /**
     * Holds no resources of its own, so closing does nothing.
     */
    public void close() {
    }

    public boolean requiresLayout() {
        // Returning true tells log4j that this appender formats through a layout, which the
        // constructors set.
        return true;
    }

    public Layout getMessageLayout() {
        return messageLayout;
    }

}
