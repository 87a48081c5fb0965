/*
 * Serializes and parses lists of room variables. A list is a count, then for each variable its
 * prefixed name, its EsObject value through EsObjectCodec, a locked flag and a persistent flag.
 * decode reads the fields in the same order and builds each RoomVariable from them.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.List;

public class RoomVariableCodec {

    public static void encode(MessageWriter writer, List<RoomVariable> val) {


        writer.writeInteger(val.size(), MessageConstants.ROOM_VARIABLE_COUNT_LENGTH);
        for (RoomVariable rv : val) {
            writer.writePrefixedString(rv.getName(), MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH);
            EsObjectCodec.encode(writer, rv.getValue());
            // Locked is written before persistent, and decode reads the two flags in that order.
            writer.writeBoolean(rv.isLocked());
            writer.writeBoolean(rv.isPersistent());
        }
    }

    public static List<RoomVariable> decode(MessageReader reader) {
        List<RoomVariable> list = new ArrayList<RoomVariable>();
        int variableCnt = reader.nextInteger(MessageConstants.ROOM_VARIABLE_COUNT_LENGTH);
        for (int j = 0; j < variableCnt; j++) {
            String name = reader.nextPrefixedString(MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH);
            EsObject value = EsObjectCodec.decode(reader);
            boolean locked = reader.nextBoolean();
            boolean persistent = reader.nextBoolean();
            // The constructor takes persistent before locked, which is the reverse of the wire
            // order, so the arguments appear in a different order from the reads above.
            RoomVariable roomVariable = new RoomVariable(name, value, persistent, locked, null);
            list.add(roomVariable);
        }
        return list;
    }
}
