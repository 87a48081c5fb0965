/*
 * Handles the registry's request to kick a client. It looks the client up by id among the
 * connected clients and passes it the kick message through sendAndClose. If no client has that id,
 * it only logs and does nothing else.
 */
package com.galvitix.electroserver4.servers.gateway.transactions;

import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.gateway.Clients;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayKickUserRequestTransaction implements Transaction<IoSession> {

	private static final Logger logger = LoggerFactory
			.getLogger(GatewayKickUserRequestTransaction.class);

	private final Clients clients;

	public GatewayKickUserRequestTransaction(Clients clients) {
		this.clients = clients;
	}

	@Override
	public void execute(InternalMessage internalMessage, IoSession source) {
		// The cast relies on TransactionHandler registering this class for GatewayKickUserRequest
		// only; any other payload type would throw ClassCastException.
		GatewayKickUserRequestMessage message = (GatewayKickUserRequestMessage)internalMessage.getMessage();
		GatewayClient client = clients.getClientById(message.getClientId());
		if (null != client) {
			if (logger.isDebugEnabled()) {
				logger.debug("Kicking " + client);
			}
			// The kick request message itself is what sendAndClose receives.
			client.sendAndClose(message);
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Went to go disconnect " + message.getClientId() + " but they were already gone");
			}
		}
	}

}
