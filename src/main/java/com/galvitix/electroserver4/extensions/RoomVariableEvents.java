package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyRoomVariable;

public interface RoomVariableEvents {

    public void roomVariableCreated(String roomName, ReadOnlyRoomVariable roomVariable);

    /**
     * Updates receive the old variable plus the new values as an EsObjectRO rather than a second
     * variable object.
     */
    public void roomVariableUpdated(String roomName, ReadOnlyRoomVariable oldRoomVariable, EsObjectRO newValues);

    public void roomVariableDeleted(String roomName, ReadOnlyRoomVariable roomVariable);
}
