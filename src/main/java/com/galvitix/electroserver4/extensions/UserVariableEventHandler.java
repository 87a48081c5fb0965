/*
 * Extension contract for user variable changes, keyed by numeric user id; updates pass the
 * previous and current variables as two read-only objects.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.ReadOnlyUserVariable;

public interface UserVariableEventHandler extends EventHandler {

    public void userVariableCreated(long userId, ReadOnlyUserVariable variable);

    public void userVariableDeleted(long userId, ReadOnlyUserVariable variable);

    public void userVariableUpdated(long userId, ReadOnlyUserVariable oldVariable, ReadOnlyUserVariable newVariable);
}
