/*
 * Adapts a log4j Logger to the Logger2 type used by LogFactory. verbose maps to trace, each other
 * level maps to its same-named call, and errorWithThrowable passes the throwable along.
 */
package com.elveza.android.util.log;

import org.apache.log4j.Logger;

public class Log4jLogger extends LogFactory.Logger2 {
    private Logger logger = null;

    /**
     * Leaves logger null; every call then throws inside its try and is dropped silently.
     */
    protected Log4jLogger() {
    }

    public Log4jLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public void verbose(Object message) {
        // Any exception from log4j is swallowed, so logging never interrupts the caller.
        try {
            logger.trace(message);
        } catch (Exception e) {
        }

    }

    @Override
    public void debug(Object message) {
        try {
            logger.debug(message);
        } catch (Exception e) {
        }

    }

    @Override
    public void info(Object message) {
        try {
            logger.info(message);
        } catch (Exception e) {
        }

    }

    @Override
    public void warn(Object message) {
        try {
            logger.warn(message);
        } catch (Exception e) {
        }

    }

    @Override
    public void error(Object message) {
        try {
            logger.error(message);
        } catch (Exception e) {
        }

    }

    @Override
    public void errorWithThrowable(Object message, Throwable tr) {
        try {
            logger.error(message, tr);
        } catch (Exception e) {
        }

    }

}
