/*
 * Wraps a java.util.logging logger, mapping debug to FINE, info to INFO, warn to WARNING and error
 * to SEVERE; warn and error log the throwable together with the message.
 */
package com.selmedor.util.logging;

import java.util.logging.Level;

/**
 * A named logger with debug, info, warn and error levels, over java.util.logging.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    /**
     * Each call makes a new wrapper, but java.util.logging hands back one shared logger per name.
     */
    public static Logger getLogger(String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message, Throwable thrown) {
        logger.log(Level.WARNING, message, thrown);
    }

    public void error(String message, Throwable thrown) {
        logger.log(Level.SEVERE, message, thrown);
    }
}
