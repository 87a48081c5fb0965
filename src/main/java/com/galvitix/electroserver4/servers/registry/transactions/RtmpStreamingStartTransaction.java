/*
 * When RTMP streaming starts, the user's idle monitor is cancelled so that streaming without other
 * messages is not treated as idleness. A null user is ignored.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class RtmpStreamingStartTransaction extends SinglePersonTransaction {
    

    public RtmpStreamingStartTransaction(People people) {
        super(people);
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (user == null) {
            return;
        }

        user.cancelIdleMonitor();
    }
}
