/*
 * Reports a buffer underflow along with the MINA buffer it happened on, keeps the original
 * exception as its cause, and prints that buffer in the message.
 */
package com.galvitix.electroserver4.protocol.internal;

import org.apache.mina.common.ByteBuffer;

public class BufferUnderflowException extends java.nio.BufferUnderflowException {
    private final ByteBuffer buffer;

    public BufferUnderflowException(ByteBuffer buffer, Throwable e) {
        this.buffer = buffer;
        initCause(e);
    }

    @Override
    public String getMessage() {
        return "Buffer underflow: " + buffer;
    }
}
