package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientCompositePluginMessageEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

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
        // Order is plugin name, origin zone id, origin room id, then the EsObject list.
        messageWriter.writePrefixedString(event.getPluginName(), 2);
        messageWriter.writeInteger(event.getOriginZoneId(), 5);
        messageWriter.writeInteger(event.getOriginRoomId(), 5);
        List<EsObjectRO> esos = event.getEsObjects();
        // The count uses width 2 and items carry no presence flag. Each element is cast to
        // EsObject, so list entries must be EsObject instances.
        messageWriter.writeInteger(esos.size(), 2);
        for (int i = 0; i < esos.size(); i++) {
            EsObjectCodec.encode(messageWriter, (EsObject) esos.get(i));
        }
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientCompositePluginMessageEvent event = new ClientCompositePluginMessageEvent();
        String pluginName = messageReader.nextPrefixedString(2);
        event.setPluginName(pluginName);
        int originZoneId = messageReader.nextInteger(5);
        event.setOriginZoneId(originZoneId);
        int originRoomId = messageReader.nextInteger(5);
        event.setOriginRoomId(originRoomId);
        int numberOfEsObjects = messageReader.nextInteger(2);
        // The list is pre-sized to the decoded count. A count of zero gives an empty list, not
        // null.
        List<EsObjectRO> esObjects = new ArrayList<EsObjectRO>(numberOfEsObjects);
        for (int i = 0; i < numberOfEsObjects; i++) {
            EsObjectRO eso = EsObjectCodec.decode(messageReader);
            esObjects.add(eso);
        }
        event.setEsObjects(esObjects);
        return event;
    }

}
