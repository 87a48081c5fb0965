/*
 * Event that delivers a plugin message. It holds the plugin name, origin and destination zone and
 * room ids (all -1 until set), a room-level flag, a user ids value, and an EsObject of parameters.
 * Setting either destination id also marks the message as sent to a room. The event owns its
 * parameters object: setParameters replaces the contents rather than the reference.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientPluginMessageEvent extends ClientEventMessage {

    private String pluginName;
    private boolean sentToRoom = false;
    private int destinationZoneId = -1;
    private int destinationRoomId = -1;
    private boolean roomLevelPlugin = false;
    private int originZoneId = -1;
    private int originRoomId = -1;
    private long userIds;
    /**
     * getParameters returns this object itself, so changes made by callers alter the event. A
     * shallow clone shares the object too.
     */
    private final EsObject parameters = new EsObject();

    public ClientPluginMessageEvent() {
        super(MessageType.ClientPluginMessageEvent);
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public boolean wasSentToRoom() {
        return sentToRoom;
    }

    public void setSentToRoom(boolean sentToRoom) {
        this.sentToRoom = sentToRoom;
    }

    public int getDestinationZoneId() {
        return destinationZoneId;
    }

    public void setDestinationZoneId(int zoneId) {
        // The flag is set before the id, so a later setSentToRoom(false) clears the flag while
        // leaving the destination ids in place.
        setSentToRoom(true);
        destinationZoneId = zoneId;
    }

    public int getDestinationRoomId() {
        return destinationRoomId;
    }

    public void setDestinationRoomId(int roomId) {
        setSentToRoom(true);
        destinationRoomId = roomId;
    }

    public long getUserIds() {
        return userIds;
    }

    public void setUserIds(long userIds) {
        this.userIds = userIds;
    }

    public EsObject getParameters() {
        return parameters;
    }

    public void setParameters(EsObjectRO parameters) {
        // The owned object is emptied first and then filled from the argument, so entries from
        // earlier calls do not linger.
        this.parameters.removeAll();
        this.parameters.addAll(parameters);
    }

    public boolean isRoomLevelPlugin() {
        return roomLevelPlugin;
    }

    public void setRoomLevelPlugin(boolean roomLevelPlugin) {
        this.roomLevelPlugin = roomLevelPlugin;
    }

    public int getOriginZoneId() {
        return originZoneId;
    }

    public void setOriginZoneId(int originZoneId) {
        this.originZoneId = originZoneId;
    }

    public int getOriginRoomId() {
        return originRoomId;
    }

    public void setOriginRoomId(int originRoomId) {
        this.originRoomId = originRoomId;
    }
}
