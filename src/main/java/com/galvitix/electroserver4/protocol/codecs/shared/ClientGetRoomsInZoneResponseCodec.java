/*
 * Translates a rooms-in-zone response between its message object and the wire form. Encode and
 * decode walk the same field sequence in mirror order. The zone is identified either by id or by
 * name, chosen by a leading boolean. A room count follows, then one fixed run of six fields per
 * room. Any change to the order or lengths on one side must be made on the other, or every field
 * after the change is read from the wrong position.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGetRoomsInZoneResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.List;

public class ClientGetRoomsInZoneResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        // Handing this codec any other message type makes the cast throw ClassCastException.
        ClientGetRoomsInZoneResponseMessage response = (ClientGetRoomsInZoneResponseMessage) message;
        List<RoomListEntry> entries = response.getRoomList();
        // A zone id of -1 means no id is set, so the name is sent instead. For example, id 7
        // writes true and then 7, while id -1 with name "lobby" writes false and then the prefixed
        // string "lobby".
        if (response.getZoneId() != -1) {
            writer.writeBoolean(true);
            writer.writeInteger(response.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        } else {
            writer.writeBoolean(false);
            writer.writePrefixedString(response.getZoneName(), MessageConstants.ZONE_NAME_PREFIX_LENGTH);
        }
        // The count comes first so decode knows how many room records to read; an empty list
        // writes 0 and no records.
        writer.writeInteger(entries.size(), MessageConstants.ROOM_COUNT_LENGTH);
        for (RoomListEntry entry : entries) {
            writer.writeInteger(entry.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
            writer.writePrefixedString(entry.getRoomName(), MessageConstants.ROOM_NAME_PREFIX_LENGTH);
            writer.writeInteger(entry.getUserCount(), MessageConstants.USER_COUNT_LENGTH);
            writer.writePrefixedString(entry.getDescription(), MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
            writer.writeInteger(entry.getCapacity(), MessageConstants.ROOM_CAPACITY_LENGTH);
            writer.writeBoolean(entry.hasPassword());
        }
    }

    @Override
    public Message decode(MessageReader reader) {

        ClientGetRoomsInZoneResponseMessage message = new ClientGetRoomsInZoneResponseMessage();
        // The flag mirrors the encoder's choice: true means only a zone id follows and false means
        // only a zone name follows, so exactly one of the two is set on the decoded message.
        if (reader.nextBoolean()) {

            int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
            message.setZoneId(zoneId);
        } else {
            String zoneName = reader.nextPrefixedString(MessageConstants.ZONE_NAME_PREFIX_LENGTH);
            message.setZoneName(zoneName);
        }
        int cnt = reader.nextInteger(MessageConstants.ROOM_COUNT_LENGTH);
        for (int i = 0; i < cnt; i++) {
            RoomListEntry entry = new RoomListEntry();
            int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
            entry.setRoomId(roomId);
            String roomName = reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH);
            entry.setRoomName(roomName);
            int userCount = reader.nextInteger(MessageConstants.USER_COUNT_LENGTH);
            entry.setUserCount(userCount);
            String description = reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
            entry.setDescription(description);
            int capacity = reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH);
            entry.setCapacity(capacity);
            boolean hasPassword = reader.nextBoolean();
            entry.setHasPassword(hasPassword);
            message.addRoomListEntry(entry);
        }
        return message;
    }
}
