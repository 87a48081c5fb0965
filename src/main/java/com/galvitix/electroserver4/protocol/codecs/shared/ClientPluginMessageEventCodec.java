/*
 * Converts plugin message events to and from the wire: the plugin name, an optional destination
 * zone and room pair, an optional origin zone and room pair, then an optional EsObject of
 * parameters. Each optional part follows a boolean, and decode reads the same flags to decide
 * which integers come next, so both methods must keep the same order. Decoding always yields a
 * non-null parameters object.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientPluginMessageEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientPluginMessageEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientPluginMessageEvent event = (ClientPluginMessageEvent) message;
        writer.writePrefixedString(event.getPluginName(), MessageConstants.PLUGIN_NAME_PREFIX_LENGTH);
        /*
         destination zone/room id and origin room/zone id
         */
        writer.writeBoolean(event.wasSentToRoom());
        // Destination ids are written only when the event was sent to a room. Example: a
        // room-bound event from a room-level plugin produces flag, zone, room, flag, zone, room.
        if (event.wasSentToRoom()) {
            writer.writeInteger(event.getDestinationZoneId(), MessageConstants.ZONE_ID_LENGTH);
            writer.writeInteger(event.getDestinationRoomId(), MessageConstants.ROOM_ID_LENGTH);
        }
        writer.writeBoolean(event.isRoomLevelPlugin());
        // Origin ids follow their own flag, which is independent of the destination flag.
        if (event.isRoomLevelPlugin()) {
            writer.writeInteger(event.getOriginZoneId(), MessageConstants.ZONE_ID_LENGTH);
            writer.writeInteger(event.getOriginRoomId(), MessageConstants.ROOM_ID_LENGTH);
        }
        /*
         Now the EsObject
         */
        EsObject parameters = event.getParameters();
        // A null parameters object is sent as a false flag.
        if (parameters == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, parameters);
        }
    }

    public Message decode(MessageReader reader) {
        ClientPluginMessageEvent event = new ClientPluginMessageEvent();
        event.setPluginName(reader.nextPrefixedString(MessageConstants.PLUGIN_NAME_PREFIX_LENGTH));
        /*
         destination zone/room id and origin room/zone id
         */
        event.setSentToRoom(reader.nextBoolean());
        // Each flag is stored on the event first and then read back to decide whether ids follow.
        if (event.wasSentToRoom()) {
            event.setDestinationZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
            event.setDestinationRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        }
        event.setRoomLevelPlugin(reader.nextBoolean());
        if (event.isRoomLevelPlugin()) {
            event.setOriginZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
            event.setOriginRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        }
        /*
         Now the EsObject
         */
        if (reader.nextBoolean()) {
            EsObject parameters = EsObjectCodec.decode(reader);
            event.setParameters(parameters);
        } else {
            // An absent EsObject decodes to a new empty EsObject rather than null, so null
            // parameters do not come back as null.
            event.setParameters(new EsObject());
        }
        return event;
    }
}
