/*
 * Moves a zone list between the message and the wire as a count followed by one id-and-name pair
 * per zone. Decode builds a new ZoneListEntry for each pair and appends it to the message, so
 * entries keep the order in which encode wrote them.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.ZoneListEntry;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGetZonesResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.List;

public class ClientGetZonesResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientGetZonesResponseMessage response = (ClientGetZonesResponseMessage) message;
        List<ZoneListEntry> entries = response.getZoneList();
        // The count is written with ZONE_COUNT_LENGTH and read back with the same constant. For
        // example, with two zones, 3 "Lobby" and 5 "Arena", this writes 2, then 3 and its prefixed
        // name, then 5 and its prefixed name.
        writer.writeInteger(entries.size(), MessageConstants.ZONE_COUNT_LENGTH);
        for (ZoneListEntry entry : entries) {
            writer.writeInteger(entry.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
            writer.writePrefixedString(entry.getZoneName(), MessageConstants.ZONE_NAME_PREFIX_LENGTH);
        }
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientGetZonesResponseMessage message = new ClientGetZonesResponseMessage();
        int cnt = reader.nextInteger(MessageConstants.ZONE_COUNT_LENGTH);
        for (int i = 0; i < cnt; i++) {
            ZoneListEntry entry = new ZoneListEntry();
            int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
            entry.setZoneId(zoneId);
            String zoneName = reader.nextPrefixedString(MessageConstants.ZONE_NAME_PREFIX_LENGTH);
            entry.setZoneName(zoneName);
            message.addZoneListEntry(entry);
        }
        return message;
    }
}
