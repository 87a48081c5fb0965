package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of creating a room or adding users to one: the room's ids, the member count, and
 * the names of the users who could not be joined.
 */
public class RoomResponse extends PluginApiResponse {

    private final List<String> failedNames = new ArrayList<String>();
    private int zoneId = -1;
    private int roomId = -1;
    private int roomMemberCount;
    private EsObjectRO responseParameters;

    /**
     * Records a user who could not be joined to the room.
     */
    public void addName(String userName) {
        failedNames.add(userName);
    }

    public List<String> getFailedNames() {
        return failedNames;
    }

    /**
     * @return the zone id of the room, or -1 when no room was made or found
     */
    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * @return the room id, or -1 when no room was made or found
     */
    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomMemberCount() {
        return roomMemberCount;
    }

    public void setRoomMemberCount(int roomMemberCount) {
        this.roomMemberCount = roomMemberCount;
    }

    /**
     * The parameters a room plugin returned when it refused a user, or null.
     */
    public EsObjectRO getResponseParameters() {
        return responseParameters;
    }

    public void setResponseParameters(EsObjectRO responseParameters) {
        this.responseParameters = responseParameters;
    }
}
