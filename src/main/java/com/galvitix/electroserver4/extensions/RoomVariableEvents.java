package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyRoomVariable;

public interface RoomVariableEvents {

    public void roomVariableCreated(String userName, ReadOnlyRoomVariable roomVariable);

    /**
     * Updates receive the updated variable plus the old value as an EsObjectRO rather than a second
     * variable object.
     */
    public void roomVariableUpdated(String userName, ReadOnlyRoomVariable roomVariable, EsObjectRO oldValue);

    public void roomVariableDeleted(String userName, ReadOnlyRoomVariable roomVariable);
}
