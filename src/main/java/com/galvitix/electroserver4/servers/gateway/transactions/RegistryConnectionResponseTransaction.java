/*
 * Answers the registry's connection response by writing a login request for this gateway. A
 * GatewayId of -1 marks the first login. In that case the id is taken from the response, and the
 * request also lists the protocols of the configured listeners. Later responses leave the id alone
 * and send only the name, connection id and password. The password is populated from the
 * configured pass phrase together with the connection id carried in this response.
 */
package com.galvitix.electroserver4.servers.gateway.transactions;

import com.galvitix.electroserver4.entities.GatewayProtocol;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginRequestMessage;
import com.galvitix.electroserver4.servers.config.GatewayListenerConfiguration;
import com.galvitix.electroserver4.servers.gateway.GatewayId;
import com.galvitix.electroserver4.servers.gateway.RegistryConnections;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryConnectionResponseTransaction implements
		Transaction<IoSession> {

	private static final Logger logger = LoggerFactory
			.getLogger(RegistryConnectionResponseTransaction.class);

	private final GatewayId gatewayId;
	private final GatewayConfiguration configuration;
	private final RegistryConnections registryConnections;

	public RegistryConnectionResponseTransaction(
			GatewayConfiguration configuration, GatewayId gatewayId,
			RegistryConnections registryConnections) {
		this.configuration = configuration;
		this.gatewayId = gatewayId;
		this.registryConnections = registryConnections;
	}

	@Override
	public void execute(InternalMessage internalMessage, IoSession source) {
		if (logger.isDebugEnabled()) {
			logger.debug("Received connection response from registry...");
		}
		InternalRegistryConnectionResponseMessage message = (InternalRegistryConnectionResponseMessage) internalMessage
				.getMessage();
		// -1 acts as the unassigned marker. Once set, the first connection id is kept, even though
		// each request below carries the connection id from its own response.
		boolean firstLogin = gatewayId.getId() == -1;
		if (firstLogin) {
			gatewayId.setId(message.getGatewayConnectionId());
		}
		String gatewayName = configuration.getName();
		String passPhrase = configuration.getRegistryConfiguration()
				.getPassPhrase();

		InternalRegistryLoginRequestMessage request = new InternalRegistryLoginRequestMessage();
		request.setGatewayName(gatewayName);
		request.setGatewayConnectionId(message.getGatewayConnectionId());
		// The password depends on both the pass phrase and this response's connection id, so it is
		// built per connection rather than stored.
		request.populatePassword(passPhrase, message.getGatewayConnectionId());
		if (firstLogin) {
			// Reads whatever listeners the configuration holds at this moment;
			// RegistryLoginResponseTransaction replaces them only after the first successful login
			// response.
			request.addGatewayProtocols(buildSupportedGatewayProtocols());
		}

		registryConnections.write(request);

		if (logger.isDebugEnabled()) {
			logger.debug("Registry Login request sent...");
		}
	}

	/**
	 * Produces one GatewayProtocol per configured listener, in iteration order, copying host and
	 * port and resolving the protocol name with Protocol.forName. The loop variable shadows the
	 * configuration field, which is why the collection is read through this.configuration.
	 */
	private List<GatewayProtocol> buildSupportedGatewayProtocols() {
		List<GatewayProtocol> protocols = new ArrayList<GatewayProtocol>(configuration.getListeners().size());
		for (GatewayListenerConfiguration configuration : this.configuration.getListeners()) {
			GatewayProtocol gatewayProtocol = new GatewayProtocol();
			gatewayProtocol.setHost(configuration.getHost());
			gatewayProtocol.setPort(configuration.getPort());
			gatewayProtocol.setProtocol(Protocol.forName(configuration.getProtocolName()));
			protocols.add(gatewayProtocol);
		}
		return protocols;
	}

}
