package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.GatewayListener;

import java.util.Collection;

/**
 * Reads the client listeners of a gateway.
 */
public interface GatewayListenerDao {

    Collection<GatewayListener> loadByGatewayId(int gatewayId);
}
