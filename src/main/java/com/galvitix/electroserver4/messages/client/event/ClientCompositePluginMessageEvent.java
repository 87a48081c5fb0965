/*
 * Event carrying a plugin name, a list of read-only EsObjects and the origin zone and room ids.
 * The list is stored and returned by reference, so later changes to it show up in the event and in
 * any clone of it. The origin ids default to 0.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.List;

public class ClientCompositePluginMessageEvent extends ClientEventMessage {
    private String pluginName;
    private List<EsObjectRO> esObjects;
    private int originZoneId;
    private int originRoomId;

    public ClientCompositePluginMessageEvent() {
        super(MessageType.ClientCompositePluginMessageEvent);
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public List<EsObjectRO> getEsObjects() {
        return esObjects;
    }

    public void setEsObjects(List<EsObjectRO> esObjects) {
        this.esObjects = esObjects;
    }

    public int getOriginRoomId() {
        return originRoomId;
    }

    public void setOriginRoomId(int originRoomId) {
        this.originRoomId = originRoomId;
    }

    public int getOriginZoneId() {
        return originZoneId;
    }

    public void setOriginZoneId(int originZoneId) {
        this.originZoneId = originZoneId;
    }
}
