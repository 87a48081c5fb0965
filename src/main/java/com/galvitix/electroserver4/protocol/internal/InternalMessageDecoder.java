package com.galvitix.electroserver4.protocol.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageDecoder;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.ProtocolHandler;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes one framed message per call. Returning false makes CumulativeProtocolDecoder wait for
 * more bytes, and returning true makes it try again on whatever remains.
 */
public final class InternalMessageDecoder extends CumulativeProtocolDecoder {
    private static final Logger logger = LoggerFactory.getLogger(InternalMessageDecoder.class);
    private final ProtocolHandler handler;
    private final Charset charset;

    public InternalMessageDecoder(ProtocolHandler internalProtocolHandler, Charset charset) {
        this.charset = charset;
        this.handler = internalProtocolHandler;
    }

    protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
        // gatewayId   long        8 bytes
        // messagetype char        2 bytes
        // requestId   integer     4 bytes
        // details     integer     4 bytes (count, may be 0)
        // details     12 bytes each (long + integer)
        // size        integer     4 bytes
        // payload     size bytes

        // Need at least 18 bytes: gateway id (long), message type (char), request id (int), delivery details count (int)
        if (in.remaining() < 18) {
            // The fixed header is 8 + 2 + 4 + 4 = 18 bytes, and nothing can be read before it is
            // all here.
            return false;
        }

        in.mark();

        long gatewayId;
        int requestId;
        List<DeliveryDetail> deliveryDetails;
        int previousLimit = -1;
        Message message;

        try {
            //Get the gateway id, which is always the first 8 bytes at the beginning of the buffer
            gatewayId = in.getLong();

            //Get the type of message found in the buffer
            MessageType type = MessageType.findEnumByIndicator(in.getChar());

            MessageDecoder decoder = handler.getMessageDecoder(type);

            //Get requestId of the message.
            requestId = in.getInt();

            //Get delivery details
            int detailsCount = in.getInt();
            // The long cast keeps a large count from overflowing int. The extra 4 bytes cover the
            // payload size field, so 3 details need 3 * 12 + 4 = 40 bytes.
            if (in.remaining() < (long) detailsCount * 12 + 4) {
                //Still not enough data to decode...
                in.reset();
                return false;
            }

            deliveryDetails = new ArrayList<DeliveryDetail>();
            for (int i = 0; i < detailsCount; i++) {
                deliveryDetails.add(new DeliveryDetail(in.getLong(), in.getInt()));
            }


            //Get the size of the current message...
            int payloadSize = in.getInt();
            if(in.remaining() < payloadSize) {
                //Not enough data to decode...
                in.reset();
                return false;
            }

            previousLimit = in.limit();
            // Caps the limit at the payload end, so the payload decoder gets an underflow instead
            // of reading into the next frame.
            in.limit(in.position() + payloadSize);

            message = decoder.decode(new ByteBufferMessageReader(in, charset));
        } catch (java.nio.BufferUnderflowException e) {
            // An underflow inside a complete payload skips that frame, so no message is
            // emitted.
            if (logger.isWarnEnabled()) {
                logger.warn("buffer underflow: " + in, e);
            }
            if (previousLimit >= 0) {
                in.position(in.limit());
                in.limit(previousLimit);
                return true;
            }
            in.reset();
            return false;
        }

        //Set the Request ID back on the message
        message.setRequestId(requestId);

        //Restore the limit so the bytes after this payload stay readable
        in.limit(previousLimit);

        InternalMessage wrappedMessage = new InternalMessage(gatewayId, deliveryDetails, message);
        out.write(wrappedMessage);

        return true;
    }
}
