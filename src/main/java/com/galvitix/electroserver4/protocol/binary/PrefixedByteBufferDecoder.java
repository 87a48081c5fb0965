/*
 * Splits an accumulated inbound byte stream into messages, each framed as a four-byte signed
 * length followed by that many payload bytes. CumulativeProtocolDecoder keeps the unconsumed bytes
 * and calls doDecode again after each true return.
 */
package com.galvitix.electroserver4.protocol.binary;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrefixedByteBufferDecoder extends CumulativeProtocolDecoder {
    private static final Logger logger = LoggerFactory.getLogger(PrefixedByteBufferDecoder.class);
    private final int maxPayloadSize;

    public PrefixedByteBufferDecoder(int maxPayloadSize) {
        this.maxPayloadSize = maxPayloadSize;
    }

    @Override
    protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
        if(in.remaining() < 4) {
            logger.debug("only {} bytes in buffer, need 4", in.remaining());
            return false;
        }
        // The mark lets an incomplete frame be rewound, so the header is read again once more
        // bytes have arrived.
        in.mark();
        int payloadSize = in.getInt();
        // A negative or oversized length throws at once rather than waiting. For example, with a
        // maximum of 1000, a header of 5000 fails with only the header read.
        if(payloadSize < 0 || payloadSize > maxPayloadSize) {
            throw new ProtocolDecoderException("header says payload is " + payloadSize + ", allowed is 0 to " + maxPayloadSize);
        }
        if(in.remaining() < payloadSize) {
            logger.debug("header says payload is {}, but we only have {} available", payloadSize, in.remaining());
            in.reset();
            return false;
        }

        // The payload is copied into its own buffer of exactly payloadSize bytes and flipped for
        // reading. The slice leaves in's position unchanged, so skip then moves past the payload.
        ByteBuffer message = ByteBuffer.allocate(payloadSize).put(in.slice().limit(payloadSize)).flip();
        in.skip(payloadSize);
        out.write(message);
        return true;
    }
}
