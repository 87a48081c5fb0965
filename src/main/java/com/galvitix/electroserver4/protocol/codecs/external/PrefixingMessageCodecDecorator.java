/*
 * Wraps another codec. On encode it writes a shared header before the wrapped codec's body: the
 * type's indicator character, the message number, and, for response types other than
 * ConnectionResponse, the request id. Decode goes straight to the wrapped codec, so no header is
 * read here.
 */
package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.protocol.MessageClassification;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class PrefixingMessageCodecDecorator implements MessageCodec {

    private final MessageCodec codec;

    public PrefixingMessageCodecDecorator(MessageCodec codec) {
        this.codec = codec;
    }

    public int getDefaultMessageSize() {
        // A fixed 1024 is returned rather than the wrapped codec's own size.
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        char firstCharacter = message.getMessageType().getIndicator();
        writer.writeCharacter(firstCharacter);
        int number = message.getMessageNumber();
        writer.writeInteger(number, MessageConstants.MESSAGE_NUMBER_LENGTH);
        // The type is looked up from the indicator just written, and the request-id decision is
        // based on the enum that character maps to.
        MessageType type = MessageType.findEnumByIndicator(firstCharacter);
        // For example, a Response-classified type such as a login reply gets indicator, number and
        // request id. ConnectionResponse and non-response types get only indicator and number.
        if(type.getClassification()== MessageClassification.Response && type != MessageType.ConnectionResponse) {
            writer.writeInteger(message.getRequestId(), MessageConstants.REQUEST_ID_LENGTH);
        }
        codec.encode(writer, message);
    }

    public Message decode(MessageReader reader) {
        return codec.decode(reader);
    }
}
