/*
 * Joins message encoding and decoding in one interface type.
 */
package com.galvitix.electroserver4.protocol;

public interface MessageCodec extends MessageEncoder, MessageDecoder {
}
