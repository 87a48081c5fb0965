/*
 * When RTMP streaming stops, the user gets a new idle monitor from IdleMonitorFactory, which
 * restores the idle tracking that the start transaction cancelled. A null user is ignored.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.IdleMonitor;
import com.galvitix.electroserver4.servers.registry.IdleMonitorFactory;

public class RtmpStreamingStopTransaction extends SinglePersonTransaction {

    private final IdleMonitorFactory idleMonitorFactory;

    public RtmpStreamingStopTransaction(People people, IdleMonitorFactory idleMonitorFactory) {
        super(people);
        this.idleMonitorFactory = idleMonitorFactory;
    }

    @Override
    protected void execute(InternalMessage internalMessage, ConnectedUser user) {
        if (user == null) {
            return;
        }

        IdleMonitor idleMonitor = user.getIdleMonitor();
        // A monitor is created only when none is present, so an existing one is never replaced.
        if(null == idleMonitor) {
            user.setIdleMonitor(idleMonitorFactory.newIdleMonitor(user));
        }
    }
}
