/*
 * Serializes a plugin invocation as the plugin name, a sent-to-room flag with optional zone and
 * room ids, and an optional parameters object behind a presence flag. Decode reads the same
 * sequence and reads the ids only when the flag is set. When no parameters were sent, decode
 * substitutes an empty EsObject, so a decoded request never holds null parameters.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientInvokePluginRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientInvokePluginRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientInvokePluginRequestMessage request = (ClientInvokePluginRequestMessage) message;
        writer.writePrefixedString(request.getPluginName(), MessageConstants.PLUGIN_NAME_PREFIX_LENGTH);
        // The flag is written before the ids so decode can tell whether two ids follow; when the
        // flag is false, the ids are left out entirely.
        writer.writeBoolean(request.wasSentToRoom());
        if (request.wasSentToRoom()) {
            writer.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
            writer.writeInteger(request.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        }
        EsObject parameters = request.getParameters();
        // A null parameters object is sent as a single false, and decode on the receiving side
        // replaces it with an empty EsObject rather than null.
        if (parameters == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, parameters);
        }
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientInvokePluginRequestMessage request = new ClientInvokePluginRequestMessage();
        request.setPluginName(reader.nextPrefixedString(MessageConstants.PLUGIN_NAME_PREFIX_LENGTH));
        request.setSentToRoom(reader.nextBoolean());
        if (request.wasSentToRoom()) {
            request.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
            request.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        }
        boolean hasParameters = reader.nextBoolean();
        if (hasParameters) {
            EsObject parameters = EsObjectCodec.decode(reader);
            request.setParameters(parameters);
        } else {
            request.setParameters(new EsObject());
        }

        return request;
    }
}
