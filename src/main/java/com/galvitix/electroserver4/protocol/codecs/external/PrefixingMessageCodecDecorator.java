package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.protocol.MessageClassification;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class PrefixingMessageCodecDecorator implements MessageCodec {

    private final MessageCodec codec;

    public PrefixingMessageCodecDecorator(MessageCodec codec) {
        this.codec = codec;
    }

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message portstringResponseMessage) {
        char firstCharacter = portstringResponseMessage.getMessageType().getIndicator();
        writer.writeCharacter(firstCharacter);
        int number = portstringResponseMessage.getMessageNumber();
        writer.writeInteger(number, 4);
        MessageType type = MessageType.findEnumByIndicator(firstCharacter);
        if(type.getClassification()== MessageClassification.Response && type != MessageType.ConnectionResponse) {
            writer.writeInteger(portstringResponseMessage.getRequestId(), 4);
        }
        codec.encode(writer, portstringResponseMessage);
    }

    public Message decode(MessageReader reader) {
        return codec.decode(reader);
    }
}
