package com.galvitix.electroserver4;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main installs this as the JVM-wide default handler. It logs through SLF4J when error logging is
 * on, and otherwise falls back to stderr so the failure is still reported.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = LoggerFactory.getLogger(DefaultExceptionHandler.class);

    /**
     * The default uncaughtException implementation. This method is invoked
     * when a thread terminates due to an uncaught exception.
     *
     * @param t the thread that terminated
     * @param e the uncaught exception being thrown
     */
    public void uncaughtException(Thread t, Throwable e) {
        if (logger.isErrorEnabled()) {
            logger.error("Uncaught exception", e);
        } else {
            System.err.println("DefaultExceptionHandler caught exception");
            e.printStackTrace();
        }
    }
}
