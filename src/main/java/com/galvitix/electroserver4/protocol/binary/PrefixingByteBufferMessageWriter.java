/*
 * Writes message bodies after a reserved four-byte slot, and fills that slot with the body length
 * when the message is taken.
 */
package com.galvitix.electroserver4.protocol.binary;

import com.galvitix.electroserver4.protocol.internal.ByteBufferMessageWriter;

import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;

public class PrefixingByteBufferMessageWriter extends ByteBufferMessageWriter {
    private final static int LENGTH = 4;

    public PrefixingByteBufferMessageWriter(int defaultMessageSize, Charset charset) {
        super(ByteBuffer.allocate(defaultMessageSize + LENGTH).setAutoExpand(true).skip(LENGTH), charset);
    }

    @Override
    public ByteBuffer getMessage() {
        ByteBuffer buffer = super.getMessage();
        // With the buffer at position 0, remaining counts the prefix plus the body. A 10-byte body
        // gives 14, so 10 is written into the first four bytes, and the position is reset to 0 so
        // the prefix is sent.
        return buffer.putInt(buffer.remaining() - LENGTH).position(0);
    }
}
