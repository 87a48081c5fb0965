/*
 * Converts a gateway stats update to and from its wire form: free, max and total memory as
 * fixed-length longs, then CPU load as a fixed-length double. Only the field order tells the
 * values apart on the wire, so decode must read them in the same order encode writes them.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalGatewayStatsUpdateEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class GatewayStatsUpdateEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        InternalGatewayStatsUpdateEvent event = (InternalGatewayStatsUpdateEvent) message;
        // Swapping any two of these three writes would not fail at decode, because all the longs
        // share one length; the values would simply land in the wrong setters.
        writer.writeLong(event.getFreeMemory(), MessageConstants.DEFAULT_LONG_LENGTH);
        writer.writeLong(event.getMaxMemory(), MessageConstants.DEFAULT_LONG_LENGTH);
        writer.writeLong(event.getTotalMemory(), MessageConstants.DEFAULT_LONG_LENGTH);
        writer.writeDouble(event.getCpuLoad(), MessageConstants.DEFAULT_DOUBLE_LENGTH);
    }

    public Message decode(MessageReader reader) {
        InternalGatewayStatsUpdateEvent event = new InternalGatewayStatsUpdateEvent();
        event.setFreeMemory(reader.nextLong(MessageConstants.DEFAULT_LONG_LENGTH));
        event.setMaxMemory(reader.nextLong(MessageConstants.DEFAULT_LONG_LENGTH));
        event.setTotalMemory(reader.nextLong(MessageConstants.DEFAULT_LONG_LENGTH));
        event.setCpuLoad(reader.nextDouble(MessageConstants.DEFAULT_DOUBLE_LENGTH));

        return event;
    }
}
