/*
 * Maps each MessageType to the decoder and encoder that ProtocolFilter uses.
 */
package com.galvitix.electroserver4.protocol;

public interface ProtocolHandler {
    MessageDecoder getMessageDecoder(final MessageType messageType);
    MessageEncoder getMessageEncoder(final MessageType messageType);
}
