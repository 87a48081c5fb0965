package com.galvitix.electroserver4.protocol.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageEncoder;
import com.galvitix.electroserver4.protocol.ProtocolHandler;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the frame that InternalMessageDecoder reads: gateway id, type char, request id, detail
 * count, 12-byte details, a 4-byte payload size, then the payload.
 */
public final class InternalMessageEncoder extends ProtocolEncoderAdapter {
    private static final Logger logger = LoggerFactory.getLogger(InternalMessageEncoder.class);
    private final ProtocolHandler handler;
    private final Charset charset;

    /**
     * Constructor for the InternalMessageEncoder object
     *
     * @param internalProtocolHandler The handler supplying the payload encoders
     * @param charset                 The charset used for strings
     */
    public InternalMessageEncoder(ProtocolHandler internalProtocolHandler, Charset charset) {
        this.handler = internalProtocolHandler;
        this.charset = charset;
    }

    /**
     * Encodes the given InternalMessage to the internal message layout
     *
     * @param session The io session
     * @param message The given object to turn into bytes
     * @param out     the encoding output
     * @throws Exception on failure to encode to expected outcome
     */
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        //Only encode valid wrappedmessages
        if (!(message instanceof InternalMessage)) {
            // Any other type is rejected. A null message throws NullPointerException here, from
            // the getClass call.
            throw new RuntimeException("Message to encode is not of type WrappedMessage, its " + message.getClass());
        }

        //Get the related message to the wrappedMessage.
        InternalMessage wrappedMessage = (InternalMessage) message;

        Message payloadMessage = wrappedMessage.getMessage();

        //From the message get the protocol encoder for that type of message.
        MessageEncoder encoder = handler.getMessageEncoder(payloadMessage.getMessageType());

        //From the encoder, get the default size of the message
        ByteBuffer buffer = ByteBuffer.allocate(encoder.getDefaultMessageSize());
        // Auto-expand lets the frame grow past the encoder's default size instead of overflowing.
        buffer.setAutoExpand(true);

        //set the gatewayId on the message
        buffer.putLong(wrappedMessage.getGatewayId()); //8 bytes

        //and the message type
        char firstCharacter = payloadMessage.getMessageType().getIndicator();
        buffer.putChar(firstCharacter); // 2 bytes

        // next the request id.
        buffer.putInt(wrappedMessage.getRequestId());

        List<DeliveryDetail> deliveryDetails = wrappedMessage.getDeliveryDetails();

        // details count
        buffer.putInt(deliveryDetails.size());

        // each delivery detail
        for (DeliveryDetail detail : deliveryDetails) {
            buffer.putLong(detail.getClientId());
            buffer.putInt(detail.getMessageNumber());
        }

        //Make room for the packet size
        buffer.skip(4);

        // The 4 bytes skipped above hold the payload size, which is filled in after encoding
        // because the length is only known then. With 2 details the slot is at bytes 42 to 45 and
        // the payload starts at 46.
        int prePayloadPosition = buffer.position();

        //Set the value on the buffer using the encoder
        encoder.encode(new ByteBufferMessageWriter(buffer, charset), payloadMessage);

        // The position covers the whole frame, header included. So this logs whenever the first
        // allocation was too small and the buffer had to expand.
        if(logger.isInfoEnabled() && buffer.position() > encoder.getDefaultMessageSize()) {
            logger.info(encoder.getClass().getSimpleName() + " has under-sized default message size " + buffer.position() + "/" + encoder.getDefaultMessageSize());
        }

        // The absolute putInt below leaves the position at the payload end, so the flip covers the
        // whole frame.
        int payloadSize = buffer.position() - prePayloadPosition;

        //Write the payload size into the space reserved before the payload
        buffer.putInt(prePayloadPosition - 4, payloadSize);

        //Flip the buffer to write
        out.write(buffer.flip());
    }
}
