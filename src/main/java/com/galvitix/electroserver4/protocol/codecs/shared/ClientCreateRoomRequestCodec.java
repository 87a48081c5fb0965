/*
 * Converts a room-creation request between a ClientCreateRoomRequestMessage and the writer and
 * reader streams. encode writes the fields in a fixed order and decode reads them back in exactly
 * that order, so the two methods must change together. Each optional part is preceded by a boolean
 * flag saying whether it follows, and the two filter blocks nest a second flag inside the first.
 * Room variables go through RoomVariableCodec. The plugin list goes through the private
 * encodePlugins and decodePlugins helpers, which in turn use EsObjectCodec for each plugin's
 * parameters.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.PluginListEntry;
import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.List;

public class ClientCreateRoomRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        // The cast throws ClassCastException if any other message type is passed, so this codec
        // must be paired with the matching message class.
        ClientCreateRoomRequestMessage request = (ClientCreateRoomRequestMessage) message;

        // A zone id of -1 means the zone is given by name: a false flag is written, then the name.
        // Any other id writes a true flag and then the id; for example, zone id 7 writes true then
        // 7, and the name is not written. decode branches on the same flag.
        if (request.getZoneId() == -1) {
            writer.writeBoolean(false);
            writer.writePrefixedString(request.getZoneName(), MessageConstants.ZONE_NAME_PREFIX_LENGTH);
        } else {
            writer.writeBoolean(true);
            writer.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        }

        writer.writePrefixedString(request.getRoomName(), MessageConstants.ROOM_NAME_PREFIX_LENGTH);

        // An empty description is sent as a lone false flag with no string, so decode never calls
        // setRoomDescription for it. Because length() is called here, a null description throws
        // NullPointerException instead of being treated as empty.
        if (request.getRoomDescription().length() != 0) {
            writer.writeBoolean(true);
            writer.writePrefixedString(request.getRoomDescription(), MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
        } else {
            writer.writeBoolean(false);
        }

        // The password follows the same flag-then-string rule as the description, including the
        // NullPointerException on null.
        if (request.getPassword().length() != 0) {
            writer.writeBoolean(true);
            writer.writePrefixedString(request.getPassword(), MessageConstants.ROOM_PASSWORD_PREFIX_LENGTH);
        } else {
            writer.writeBoolean(false);
        }

        // Capacity and the eleven booleans after it have no presence flags, so decode must call
        // its setters in exactly this order. Inserting or swapping one field here shifts every
        // field after it.
        writer.writeInteger(request.getCapacity(), MessageConstants.ROOM_CAPACITY_LENGTH);
        writer.writeBoolean(request.isPersistent());
        writer.writeBoolean(request.isHidden());
        writer.writeBoolean(request.isReceivingRoomListUpdates());
        writer.writeBoolean(request.isReceivingRoomAttributeUpdates());
        writer.writeBoolean(request.isReceivingUserListUpdates());
        writer.writeBoolean(request.isReceivingRoomVariableUpdates());
        writer.writeBoolean(request.isReceivingUserVariableUpdates());
        writer.writeBoolean(request.isReceivingVideoEvents());
        writer.writeBoolean(request.isNonOperatorUpdateAllowed());
        writer.writeBoolean(request.isNonOperatorVariableUpdateAllowed());
        writer.writeBoolean(request.isCreateOrJoinRoom());

        // Room variables are written before the plugins, and decode reads them at the same
        // position through RoomVariableCodec.decode.
        RoomVariableCodec.encode(writer, request.getVariables());
        
        encodePlugins(writer, request.getPlugins());

        /*
         * Encode Language Filter Objects
         */
        writer.writeBoolean(request.isUsingLanguageFilter());
        // The language filter block nests two flags. With using false, only that one boolean is
        // written. With using true but specified false, two booleans are written. Only when both
        // are true do the name, the deliver-on-failure flag, three integers and the reset flag
        // follow.
        if (request.isUsingLanguageFilter()) {
            writer.writeBoolean(request.isLanguageFilterSpecified());
            if (request.isLanguageFilterSpecified()) {
                writer.writePrefixedString(request.getLanguageFilterName(), MessageConstants.FILTER_NAME_PREFIX_LENGTH);
                writer.writeBoolean(request.isLanguageFilterDeliverMessageOnFailure());
                writer.writeInteger(request.getLanguageFilterFailuresBeforeKick(), MessageConstants.FILTER_FAILURES_BEFORE_KICK_LENGTH);
                writer.writeInteger(request.getLanguageFilterKicksBeforeBan(), MessageConstants.FILTER_KICKS_BEFORE_BAN_LENGTH);
                // The ban duration takes the literal width 6 rather than a constant, and decode
                // reads it with the same 6.
                writer.writeInteger(request.getLanguageFilterBanDuration(), 6);
                writer.writeBoolean(request.isLanguageFilterResetAfterKick());
            }
        }

        /*
         * Encode Flooding Filter Objects
         */
        writer.writeBoolean(request.isUsingFloodingFilter());
        // The flooding filter nests its flags the same way but has no deliver-on-failure boolean,
        // so its specified layout is one field shorter than the language filter's.
        if (request.isUsingFloodingFilter()) {
            writer.writeBoolean(request.isFloodingFilterSpecified());
            if (request.isFloodingFilterSpecified()) {
                writer.writePrefixedString(request.getFloodingFilterName(), MessageConstants.FILTER_NAME_PREFIX_LENGTH);
                writer.writeInteger(request.getFloodingFilterFailuresBeforeKick(), MessageConstants.FILTER_FAILURES_BEFORE_KICK_LENGTH);
                writer.writeInteger(request.getFloodingFilterKicksBeforeBan(), MessageConstants.FILTER_KICKS_BEFORE_BAN_LENGTH);
                writer.writeInteger(request.getFloodingFilterBanDuration(), 6);
                writer.writeBoolean(request.isFloodingFilterResetAfterKick());
            }
        }
    }

    @Override
    public Message decode(MessageReader reader) {
        // Fills a new message by reading fields in the order encode wrote them. Each flag read
        // decides whether the optional field behind it is present.
        ClientCreateRoomRequestMessage message = new ClientCreateRoomRequestMessage();

        // A true flag means a numeric zone id follows and false means a zone name, so only one of
        // the two setters runs.
        if (reader.nextBoolean()) {
            message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        } else {
            message.setZoneName(reader.nextPrefixedString(MessageConstants.ZONE_NAME_PREFIX_LENGTH));
        }
        message.setRoomName(reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH));
        if (reader.nextBoolean()) {
            message.setRoomDescription(reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH));
        }
        if (reader.nextBoolean()) {
            message.setPassword(reader.nextPrefixedString(MessageConstants.ROOM_PASSWORD_PREFIX_LENGTH));
        }
        message.setCapacity(reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH));
        message.setPersistent(reader.nextBoolean());
        message.setHidden(reader.nextBoolean());
        message.setReceivingRoomListUpdates(reader.nextBoolean());
        message.setReceivingRoomAttributeUpdates(reader.nextBoolean());
        message.setReceivingUserListUpdates(reader.nextBoolean());
        message.setReceivingRoomVariableUpdates(reader.nextBoolean());
        message.setReceivingUserVariableUpdates(reader.nextBoolean());
        message.setReceivingVideoEvents(reader.nextBoolean());
        message.setNonOperatorUpdateAllowed(reader.nextBoolean());
        message.setNonOperatorVariableUpdateAllowed(reader.nextBoolean());
        message.setCreateOrJoinRoom(reader.nextBoolean());
        
        List<RoomVariable> variables = RoomVariableCodec.decode(reader);
        message.setVariables(variables);

        List<PluginListEntry> plugins = decodePlugins(reader);
        message.setPlugins(plugins);

        /*
         * Decode Language Filter Objects
         */
        message.setUsingLanguageFilter(reader.nextBoolean());
        // The getter is read right after its setter, so the branch follows the flag that was just
        // decoded.
        if (message.isUsingLanguageFilter()) {
            message.setLanguageFilterSpecified(reader.nextBoolean());
            if (message.isLanguageFilterSpecified()) {
                message.setLanguageFilterName(reader.nextPrefixedString(MessageConstants.FILTER_NAME_PREFIX_LENGTH));
                message.setLanguageFilterDeliverMessageOnFailure(reader.nextBoolean());
                message.setLanguageFilterFailuresBeforeKick(reader.nextInteger(MessageConstants.FILTER_FAILURES_BEFORE_KICK_LENGTH));
                message.setLanguageFilterKicksBeforeBan(reader.nextInteger(MessageConstants.FILTER_KICKS_BEFORE_BAN_LENGTH));
                message.setLanguageFilterBanDuration(reader.nextInteger(6));
                message.setLanguageFilterResetAfterKick(reader.nextBoolean());
            }
        }

        /*
         * Decode Flooding Filter Objects
         */
        message.setUsingFloodingFilter(reader.nextBoolean());
        if (message.isUsingFloodingFilter()) {
            message.setFloodingFilterSpecified(reader.nextBoolean());
            if (message.isFloodingFilterSpecified()) {
                message.setFloodingFilterName(reader.nextPrefixedString(MessageConstants.FILTER_NAME_PREFIX_LENGTH));
                message.setFloodingFilterFailuresBeforeKick(reader.nextInteger(MessageConstants.FILTER_FAILURES_BEFORE_KICK_LENGTH));
                message.setFloodingFilterKicksBeforeBan(reader.nextInteger(MessageConstants.FILTER_KICKS_BEFORE_BAN_LENGTH));
                message.setFloodingFilterBanDuration(reader.nextInteger(6));
                message.setFloodingFilterResetAfterKick(reader.nextBoolean());
            }
        }

        return message;
    }
    
    /**
     * Writes the plugin count, then for each entry its extension name, handle and plugin name as
     * prefixed strings, followed by its parameter object through EsObjectCodec. A null list throws
     * NullPointerException at size().
     */
    private void encodePlugins(MessageWriter writer, List<PluginListEntry> plugins) {
        writer.writeInteger(plugins.size(), MessageConstants.PLUGIN_COUNT_LENGTH);
        for (PluginListEntry entry : plugins) {
            writer.writePrefixedString(entry.getExtensionName(), MessageConstants.EXTENSION_NAME_PREFIX_LENGTH);
            writer.writePrefixedString(entry.getPluginHandle(), MessageConstants.PLUGIN_HANDLE_PREFIX_LENGTH);
            writer.writePrefixedString(entry.getPluginName(), MessageConstants.PLUGIN_NAME_PREFIX_LENGTH);
            EsObject parms = entry.getParms();
            EsObjectCodec.encode(writer, parms);
        }
    }
    
    /**
     * Reads the count written by encodePlugins and rebuilds that many entries in the same field
     * order; a count of 0 yields an empty list. Each decoded parameter object is attached to its
     * entry through addParms.
     */
    private List<PluginListEntry> decodePlugins(MessageReader reader) {
        List<PluginListEntry> plugins = new ArrayList<PluginListEntry>();
        int pluginCount = reader.nextInteger(MessageConstants.PLUGIN_COUNT_LENGTH);
        for (int i = 0; i < pluginCount; i++) {
            PluginListEntry entry = new PluginListEntry();
            entry.setExtensionName(reader.nextPrefixedString(MessageConstants.EXTENSION_NAME_PREFIX_LENGTH));
            entry.setPluginHandle(reader.nextPrefixedString(MessageConstants.PLUGIN_HANDLE_PREFIX_LENGTH));
            entry.setPluginName(reader.nextPrefixedString(MessageConstants.PLUGIN_NAME_PREFIX_LENGTH));
            EsObject parms = EsObjectCodec.decode(reader);
            entry.addParms(parms);
            plugins.add(entry);
        }
        return plugins;
    }
}
