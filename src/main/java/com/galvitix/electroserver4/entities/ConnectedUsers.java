/*
 * Tracks the ConnectedUser for each User in a concurrent map and serves as its management bean;
 * getAll returns a read-only live view of the values.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.IdleMonitorFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConnectedUsers implements ConnectedUsersMBean {
    private final ConcurrentMap<User, ConnectedUser> connectedUsers = new ConcurrentHashMap<>();
    private final Gateways gateways;
    private final IdleMonitorFactory idleMonitorFactory;

    public ConnectedUsers(Gateways gateways, IdleMonitorFactory idleMonitorFactory) {
        this.gateways = gateways;
        this.idleMonitorFactory = idleMonitorFactory;
    }

    public Collection<ConnectedUser> getAll() {
    	return Collections.unmodifiableCollection(connectedUsers.values());
    }

    public ConnectedUser get(User user) {
        return connectedUsers.get(user);
    }

    public void remove(User user) {
        connectedUsers.remove(user);
    }

    /**
     * putIfAbsent picks the winner atomically, so concurrent adds for one user all get the same
     * ConnectedUser. Only the winner gets an idle monitor and records a registry connection on the
     * User. The losing instance is discarded before any monitor is attached to it.
     */
    public ConnectedUser add(User user) {
        ConnectedUser connectedUser = new ConnectedUser(user, gateways);
        ConnectedUser existing = connectedUsers.putIfAbsent(user, connectedUser);
        if ( null == existing ) {
            connectedUser.setIdleMonitor(idleMonitorFactory.newIdleMonitor(connectedUser));
            user.addRegistryConnection();

            return connectedUser;
        } else {
            return existing;
        }
    }

    public int getCount() {
        return connectedUsers.size();
    }
}
