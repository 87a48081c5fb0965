/*
 * Encodes a plugin event carrying several EsObjects at once: the plugin name, the origin zone and
 * room ids, a count, then each EsObject in list order. Decode reads the same fields in that order,
 * decoding exactly count objects into a new list that it stores on the event.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientCompositePluginMessageEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.List;

public class ClientCompositePluginMessageEventCodec implements MessageCodec {

    public ClientCompositePluginMessageEventCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        ClientCompositePluginMessageEvent event = (ClientCompositePluginMessageEvent) message;
        messageWriter.writePrefixedString(event.getPluginName(), MessageConstants.PLUGIN_NAME_PREFIX_LENGTH);
        messageWriter.writeInteger(event.getOriginZoneId(), MessageConstants.ZONE_ID_LENGTH);
        messageWriter.writeInteger(event.getOriginRoomId(), MessageConstants.ROOM_ID_LENGTH);
        List<EsObjectRO> esos = event.getEsObjects();
        // The count comes before the objects so decode knows how many to read; there is no
        // per-item presence flag, so every element is encoded.
        messageWriter.writeInteger(esos.size(), MessageConstants.COMPOSITE_ESOBJECT_ARRAY_PREFIX_LENGTH);
        for (int i = 0; i < esos.size(); i++) {
            // Elements must be EsObject instances for this cast; any other EsObjectRO
            // implementation throws ClassCastException.
            EsObjectCodec.encode(messageWriter, (EsObject) esos.get(i));
        }
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientCompositePluginMessageEvent event = new ClientCompositePluginMessageEvent();
        String pluginName = messageReader.nextPrefixedString(MessageConstants.PLUGIN_NAME_PREFIX_LENGTH);
        event.setPluginName(pluginName);
        int originZoneId = messageReader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        event.setOriginZoneId(originZoneId);
        int originRoomId = messageReader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        event.setOriginRoomId(originRoomId);
        int numberOfEsObjects = messageReader.nextInteger(MessageConstants.COMPOSITE_ESOBJECT_ARRAY_PREFIX_LENGTH);
        // The list is presized to the decoded count; a count of zero gives an empty list, not
        // null.
        List<EsObjectRO> esObjects = new ArrayList<EsObjectRO>(numberOfEsObjects);
        for (int i = 0; i < numberOfEsObjects; i++) {
            EsObjectRO eso = EsObjectCodec.decode(messageReader);
            esObjects.add(eso);
        }
        // The event receives the new list even when it is empty.
        event.setEsObjects(esObjects);
        return event;
    }

}
