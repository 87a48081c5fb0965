/*
 * Converts a leave-zone event to and from a single fixed-width integer, the zone id, whose width
 * is MessageConstants.ZONE_ID_LENGTH.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientLeaveZoneEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientLeaveZoneEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        // The cast fails for any other message type, and the zone id is the only field put on the
        // wire.
        ClientLeaveZoneEvent event = (ClientLeaveZoneEvent) message;
        writer.writeInteger(event.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
    }

    public Message decode(MessageReader reader) {
        // Nothing else is read, so the decoded event carries only the zone id.
        ClientLeaveZoneEvent event = new ClientLeaveZoneEvent();
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        event.setZoneId(zoneId);
        return event;
    }
}
