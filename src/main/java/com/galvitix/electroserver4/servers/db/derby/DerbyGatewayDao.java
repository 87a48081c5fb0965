/*
 * Loads every gateway row in id order and maps each row to a Gateway with its id, name, pass
 * phrase and registry connection count.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.GatewayDao;
import com.galvitix.electroserver4.servers.domain.Gateway;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the GATEWAY rows.
 */
public class DerbyGatewayDao extends DerbyDao<Gateway> implements GatewayDao {

    public DerbyGatewayDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<Gateway> loadGateways() {
        // The listeners are not read here; DerbyGatewayListenerDao loads them separately by
        // gateway id.
        return query("SELECT * FROM GATEWAY ORDER BY GATEWAY_ID");
    }

    public Gateway read(ResultSet row) throws SQLException {
        Gateway gateway = new Gateway();
        gateway.setGatewayId(row.getInt("GATEWAY_ID"));
        gateway.setGatewayName(row.getString("GATEWAY_NAME"));
        gateway.setPassPhrase(row.getString("PASS_PHRASE"));
        gateway.setRegistryConnections(row.getInt("REGISTRY_CONNECTIONS"));
        return gateway;
    }
}
