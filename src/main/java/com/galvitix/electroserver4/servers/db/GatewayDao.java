package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.Gateway;

import java.util.Collection;

/**
 * Reads the gateways the registry accepts.
 */
public interface GatewayDao {

    Collection<Gateway> loadGateways();
}
