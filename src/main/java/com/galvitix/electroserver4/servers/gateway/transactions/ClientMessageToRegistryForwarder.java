/*
 * Relays a message received on a client session to the registry. It tags the message with a
 * DeliveryDetail holding the client's id and the message number, which is the same pair
 * ForwardToClientTransaction reads when addressing clients. Login requests also mark the client so
 * the registry is notified when that client disconnects.
 */
package com.galvitix.electroserver4.servers.gateway.transactions;

import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.gateway.Clients;
import com.galvitix.electroserver4.servers.gateway.RegistryConnections;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientMessageToRegistryForwarder {

	private final static Logger logger = LoggerFactory.getLogger(ClientMessageToRegistryForwarder.class);

	private final RegistryConnections connections;

	public ClientMessageToRegistryForwarder(RegistryConnections connections) {
		this.connections = connections;
	}

	public void forward(IoSession ioSession, ClientMessage message) {
		GatewayClient client = Clients.get(ioSession);
		// Validation runs before any state change, so if it throws, the client is not flagged and
		// nothing is written to the registry.
		message.validate();
		if (message.getMessageType() == MessageType.ClientLoginRequest || message.getMessageType() == MessageType.ClientAdditionalLoginRequest) {
			// Both the first login and additional login requests set the flag.
			client.setNotifyRegistryOnDisconnect(true);
		}
		if (logger.isInfoEnabled()) {
			logger.info("Forwarding client message to registry: " + message.getMessageNumber());
		}
		connections.write(new DeliveryDetail(client.getClientId(), message.getMessageNumber()), message);
	}

}
