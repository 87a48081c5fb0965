/*
 * Wraps one MINA session to the registry in the shared connection base and adds only a name built
 * from the registry's remote address.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.servers.AbstractConnection;

import org.apache.mina.common.IoSession;

/**
 * One connection from this gateway to the registry.
 */
public class RegistryConnection extends AbstractConnection {

    public RegistryConnection(IoSession ioSession) {
        super(ioSession);
    }

    @Override
    public String toString() {
        // The address is read from the session each time, not stored.
        return "RegistryConnection[" + getIoSession().getRemoteAddress() + "]";
    }
}
