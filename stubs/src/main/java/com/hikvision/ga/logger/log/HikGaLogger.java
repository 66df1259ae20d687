/*
 * Stand-in for the maker's logging library (com.hikvision.ga.logger), which no registry serves.
 * Holds only the members the project calls and hands every call on to SLF4J.
 */
package com.hikvision.ga.logger.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HikGaLogger {

    private final Logger logger;

    public HikGaLogger(Class<?> clazz) {
        this.logger = LoggerFactory.getLogger(clazz);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg, args);
    }

    public void info(String msg, Object... args) {
        logger.info(msg, args);
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }

    /** Logs the error code in front of the message; a trailing Throwable is logged with its trace. */
    public void errorWithErrorCode(String errorCode, String msg, Object... args) {
        logger.error("[" + errorCode + "] " + msg, args);
    }

    public void warnWithErrorCode(String errorCode, String msg, Object... args) {
        logger.warn("[" + errorCode + "] " + msg, args);
    }
}
