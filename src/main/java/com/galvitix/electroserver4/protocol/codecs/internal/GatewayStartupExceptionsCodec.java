/*
 * Converts a list of gateway startup exception texts to and from its wire form: a count followed
 * by that many strings. decode appends each string it reads to the message's own list, keeping the
 * order in which encode wrote them.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.GatewayStartupExceptionsMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class GatewayStartupExceptionsCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        GatewayStartupExceptionsMessage exceptionsMessage = (GatewayStartupExceptionsMessage) message;
        // The count comes first so decode knows how many strings to read; an empty list writes
        // only a zero count and nothing after it.
        writer.writeInteger(exceptionsMessage.getExceptionMessages().size());
        for (String str : exceptionsMessage.getExceptionMessages()) {
            writer.writeString(str);
        }
    }

    public Message decode(MessageReader reader) {
        GatewayStartupExceptionsMessage message = new GatewayStartupExceptionsMessage();
        int cnt = reader.nextInteger();
        for (int i = 0; i < cnt; i++) {
            message.getExceptionMessages().add(reader.nextString());
        }
        return message;
    }

}
