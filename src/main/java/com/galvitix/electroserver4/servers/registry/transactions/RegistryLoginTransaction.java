package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.GatewayProtocol;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryGatewayControlMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginResponseMessage;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.registry.Gateway;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.GatewayHostConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This transaction executes when a gateway connects to an ElectroServer registry.
 * If the variable gatewayId is mentioned it refers to the internal registry variable 
 * used for its tracking of gateways, not the name of the ElectroServer gateway.
 * If gatewayName is mentioned, it refers to the name the gateway sends in its
 * login request.
 * </p>
 * <p>
 * Unless the registry runs stand alone, the GatewayHostConfiguration is retrieved
 * for the gateway's gatewayName and the gateway's passphrase is checked against it.
 * If no configuration is found or the passphrase doesn't match, a failed
 * InternalRegistryLoginResponseMessage is sent and the gateway is disconnected.
 * </p>
 * <p>
 * Otherwise a successful InternalRegistryLoginResponseMessage is sent.  It only
 * contains additional configuration if this is the gateway's first login: maximum
 * inbound/outbound message length, client idle disconnect time, policy file for
 * flash clients, the character set to use, threading configuration, listeners and
 * registry connections.
 * </p>
 * <p>
 * If the gateway still needs its startup message, its protocols are recorded and an
 * InternalRegistryGatewayControlMessage is sent telling the gateway to start its
 * server sockets.
 * </p>
 * 
 */
public class RegistryLoginTransaction implements Transaction<GatewayConnection> {

    private final static Logger logger =
            LoggerFactory.getLogger(RegistryLoginTransaction.class);

    private final RegistryConfiguration configuration;
    private final Gateways gateways;
    private final RunningStandalone standalone;

    public RegistryLoginTransaction(RegistryConfiguration configuration,
            Gateways gateways, RunningStandalone standalone) {
        this.configuration = configuration;
        this.gateways = gateways;
        this.standalone = standalone;
    }

    @Override
    public void execute(InternalMessage registryRequest, 
            GatewayConnection connection) {
            
        InternalRegistryLoginRequestMessage request =
                (InternalRegistryLoginRequestMessage) 
                    registryRequest.getMessage();
        Gateway gateway =
                gateways.getGateway(connection.getGatewayId());

        if (standalone.isStandalone() == false) {
            GatewayHostConfiguration gatewayConfiguration =
                    configuration.getGatewayConfiguration(
                        request.getGatewayName());

            if (gatewayConfiguration == null) {
                logger.info("No configuration for {}", request.getGatewayName());
                sendResponse(-1, "", false, false, "No configuration found", 
                        connection);
                // Disconnect the gateway
                connection.close();
                return;
            } else {
                if (request.testPassword(
                        gatewayConfiguration.getPassPhrase(),
                        request.getGatewayConnectionId()) == false) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Gateway's passphrase doesn't match registry's passphrase for this connection!");
                    }
                    sendResponse(-1, "", false, false, "Passphrase didn't match registry!", 
                                connection);
                    // Disconnect the gateway
                    connection.close();
                    return;
                }
            }
        }
        if (logger.isInfoEnabled()) {
            logger.info("Gateway's passphrase passed");
        }

        sendResponse(connection.getGatewayId(),
                gateway.getGatewayName(),
                true,
                gateway.isFirstLogin(),
                null,
                connection);

        if (gateway.needsStartupMessageSent()) {

            List<GatewayProtocol> protocols = request.getGatewayProtocols();
            gateway.addGatewayProtocols(protocols);

            // Tell the gateway to start its server sockets
            InternalRegistryGatewayControlMessage message =
                new InternalRegistryGatewayControlMessage(
                    Constants.ControlType.START);
            InternalMessage internalMessage = new InternalMessage(
                connection.getGatewayId(), message);

            connection.write(internalMessage);
        }
    }

    private void sendResponse(long gatewayId, String gatewayName,
            boolean success, boolean firstLogin, String message,
            GatewayConnection connection) {
        InternalRegistryLoginResponseMessage response =
            new InternalRegistryLoginResponseMessage();
        response.setSuccessfulLogin(success);
        response.setStringMessage(message);
        if (success) {
            response.setFirstLogin(firstLogin);
            if (firstLogin) {
                response.setMaxInboundMessageLength(
                    configuration.getMaxInboundMessageLength());
                response.setMaxOutboundMessageLength(
                    configuration.getMaxOutboundMessageLength());
                response.setClientIdleDisconnectTime(
                    configuration.getClientIdleDisconnectTime());
                response.setPolicyFileEnabled(
                    configuration.getPolicyConfiguration().isEnabled());
                response.setCustomPolicyFileEnabled(
                    configuration.getPolicyConfiguration().isCustomFileEnabled());
                response.setCustomPolicyFileContents(
                    configuration.getPolicyConfiguration().getCustomFileContents());
                response.setCharSetName(
                    configuration.getCharacterSet().name());

                response.setThreadingConfiguration(
                    configuration.getThreadingConfiguration());
                response.setThreadPoolConfiguration(
                    configuration.getThreadPoolConfiguration());

                GatewayHostConfiguration gatewayConfig =
                    configuration.getGatewayConfiguration(gatewayName);
                response.setListeners(
                    gatewayConfig.getListeners());
                response.setRegistryConnections(
                    gatewayConfig.getRegistryConnections());
            }
        }
        InternalMessage wrappedMessage = new InternalMessage(gatewayId, 
                response);

        connection.write(wrappedMessage);

        if (logger.isDebugEnabled()) {
            logger.debug("Sending registry login response message");
        }
    }
}
