/*
 * Times a write from the moment the listener is constructed until its future completes, and logs a
 * warning when a successful write took over 100 ms.
 */
package com.galvitix.electroserver4.servers;

import java.util.concurrent.TimeUnit;

import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.WriteFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IoFutureListener that determines the write latency of a WriteRequest.
 * Warnings are emitted if writes are taking over 100 ms.
 */
public class WriteLatencyIoFutureListener implements IoFutureListener {
    private final static Logger logger = LoggerFactory.getLogger(WriteLatencyIoFutureListener.class);

    /**
     * Timing starts at construction, so any delay before the listener is attached to a future
     * counts toward the latency.
     */
    private final long start = System.nanoTime();

    /* (non-Javadoc)
     * @see org.apache.mina.common.IoFutureListener#operationComplete(org.apache.mina.common.IoFuture)
     */
    public void operationComplete(IoFuture future) {
        // Failed writes are not timed. The cast means this listener must only be added to
        // WriteFutures.
        if (((WriteFuture) future).isWritten()) {
            long now = System.nanoTime();
            long duration = now - start;
            // The conversion truncates, so 100.9 ms becomes 100 and does not warn; a write needs
            // at least 101 ms to log.
            long writeTime = TimeUnit.MILLISECONDS.convert(duration, TimeUnit.NANOSECONDS);
            if (writeTime > 100) {
                if (logger.isWarnEnabled()) {
                    logger.warn("Took " + writeTime + "ms to write message");
                }
            }
        }
    }
}
