/*
 * Loads the listeners of one gateway, sorted by port, and maps each row to a host name, port and
 * protocol name.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.GatewayListenerDao;
import com.galvitix.electroserver4.servers.domain.GatewayListener;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the GATEWAY_LISTENER rows of a gateway.
 */
public class DerbyGatewayListenerDao extends DerbyDao<GatewayListener> implements GatewayListenerDao {

    public DerbyGatewayListenerDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<GatewayListener> loadByGatewayId(int gatewayId) {
        return query("SELECT * FROM GATEWAY_LISTENER WHERE GATEWAY_ID = ? ORDER BY PORT", gatewayId);
    }

    /**
     * The gateway id that selected the row is not set on the listener, so the caller keeps the
     * link to its gateway.
     */
    public GatewayListener read(ResultSet row) throws SQLException {
        GatewayListener listener = new GatewayListener();
        listener.setHostName(row.getString("HOST_NAME"));
        listener.setPort(row.getInt("PORT"));
        listener.setProtocolName(row.getString("PROTOCOL_NAME"));
        return listener;
    }
}
