package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalGatewayStatsUpdateEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Wire codec for gateway stats: three memory figures and the CPU load.
 */
public class GatewayStatsUpdateEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        InternalGatewayStatsUpdateEvent event = (InternalGatewayStatsUpdateEvent) message;
        // All four fields use width 64, so a mismatch in order between encode and decode would
        // swap values without any error.
        writer.writeLong(event.getFreeMemory(), 64);
        writer.writeLong(event.getMaxMemory(), 64);
        writer.writeLong(event.getTotalMemory(), 64);
        writer.writeDouble(event.getCpuLoad(), 64);
    }

    public Message decode(MessageReader reader) {
        InternalGatewayStatsUpdateEvent event = new InternalGatewayStatsUpdateEvent();
        event.setFreeMemory(reader.nextLong(64));
        event.setMaxMemory(reader.nextLong(64));
        event.setTotalMemory(reader.nextLong(64));
        event.setCpuLoad(reader.nextDouble(64));

        return event;
    }
}
