/*
 * Keeps per-instance maps from message type to encoder and decoder. Subclasses fill them through
 * registerCodec, and the two lookup methods read them, throwing rather than returning null when a
 * type is missing.
 */
package com.galvitix.electroserver4.protocol;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractProtocolHandler implements ProtocolHandler {

    private final Map<MessageType, MessageEncoder> encoderMap = new HashMap<MessageType, MessageEncoder>();
    private final Map<MessageType, MessageDecoder> decoderMap = new HashMap<MessageType, MessageDecoder>();

    /**
     * Stores the same codec object in both maps, so one object handles both directions for a type.
     * Registering a type again replaces its earlier codec in each map.
     */
    protected final void registerCodec(MessageType messageType, MessageCodec codec) {
        encoderMap.put(messageType, codec);
        decoderMap.put(messageType, codec);
    }

    public final MessageDecoder getMessageDecoder(MessageType messageType) {
        MessageDecoder decoder = decoderMap.get(messageType);
        // A null messageType also lands here, because HashMap accepts a null key, and then the
        // toString call throws a NullPointerException instead of this message.
        if (decoder == null) {
            throw new RuntimeException("Unable to determine decoder for message type: " + messageType.toString());
        }
        return decoder;
    }

    public final MessageEncoder getMessageEncoder(MessageType messageType) {
        MessageEncoder encoder = encoderMap.get(messageType);
        if (encoder == null) {
            throw new RuntimeException("Unable to determine encoder for message type: " + messageType.toString());
        }
        return encoder;
    }
}
