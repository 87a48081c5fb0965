/*
 * Carries the matches of a zone-and-room lookup by name as a list of int arrays. The list is null
 * until setRoomAndZoneList stores it as given.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.protocol.MessageType;

import java.util.List;

public class ClientFindZoneAndRoomByNameResponseMessage extends ClientResponseMessage{

    private List<int[]> roomAndZoneList;
    
    public ClientFindZoneAndRoomByNameResponseMessage() {
        super(MessageType.ClientFindZoneAndRoomByNameResponse);
    }

    public List<int[]> getRoomAndZoneList() {
        return roomAndZoneList;
    }

    public void setRoomAndZoneList(List<int[]> roomAndZoneList) {
        this.roomAndZoneList = roomAndZoneList;
    }
    
}
