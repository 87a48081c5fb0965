/*
 * Writes each outbound message to the output unchanged. Any message that is not a MINA ByteBuffer
 * fails here with a ClassCastException.
 */
package com.galvitix.electroserver4.protocol.binary;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public final class NoopEncoder extends ProtocolEncoderAdapter {
    @Override
    public void encode(IoSession session, Object messageIn, ProtocolEncoderOutput out) throws Exception {
        out.write((ByteBuffer)messageIn);
    }
}
