/*
 * Serialises a lookup result as a list of id pairs. encode writes the pair count and then two
 * integers per pair; decode reads the count and rebuilds each pair as a two-element int array in
 * the same order.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientFindZoneAndRoomByNameResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes and decodes a {@link
 * com.galvitix.electroserver4.messages.client.response.ClientFindZoneAndRoomByNameResponseMessage}.
 *
 */
public class ClientFindZoneAndRoomByNameResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientFindZoneAndRoomByNameResponseMessage response = (ClientFindZoneAndRoomByNameResponseMessage) message;

        List<int[]> list = response.getRoomAndZoneList();
        writer.writeInteger(list.size(), MessageConstants.ZONE_AND_ROOM_ID_LIST_LENGTH);
        for (int i = 0; i < list.size(); i++) {
            // Only the first two elements of each array are written, index 0 before index 1, each
            // with the literal width 5. An array shorter than two throws
            // ArrayIndexOutOfBoundsException, and any extra elements are not sent.
            int[] ids = list.get(i);
            writer.writeInteger(ids[0], 5);
            writer.writeInteger(ids[1], 5);
        }
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientFindZoneAndRoomByNameResponseMessage response = new ClientFindZoneAndRoomByNameResponseMessage();
        int count = reader.nextInteger(MessageConstants.ZONE_AND_ROOM_ID_LIST_LENGTH);
        // The list is pre-sized to the decoded count; for a count of 3, the loop reads six
        // integers.
        List<int[]> list = new ArrayList<int[]>(count);
        for (int i = 0; i < count; i++) {
            int[] ids = new int[2];
            ids[0] = reader.nextInteger(5);
            ids[1] = reader.nextInteger(5);
            list.add(ids);
        }

        response.setRoomAndZoneList(list);

        return response;
    }
}
