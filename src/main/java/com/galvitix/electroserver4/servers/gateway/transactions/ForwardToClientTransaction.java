/*
 * Serves as the fallback transaction that TransactionHandler passes to its base class for registry
 * messages without a registered handler. It delivers the wrapped message to each client named in
 * the delivery details, stamping each copy with that recipient's own message number.
 */
package com.galvitix.electroserver4.servers.gateway.transactions;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.gateway.Clients;
import com.galvitix.electroserver4.servers.gateway.GatewayId;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.util.List;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForwardToClientTransaction implements Transaction<IoSession> {
    private static final Logger logger = LoggerFactory.getLogger(ForwardToClientTransaction.class);
    private final Clients clients;
    private final GatewayId gatewayId;

    public ForwardToClientTransaction(Clients clients, GatewayId gatewayId) {
        this.clients = clients;
        this.gatewayId = gatewayId;
    }

    @Override
    public void execute(InternalMessage registryMessage, IoSession source) {
        Message clientMessage = registryMessage.getMessage();
        List<DeliveryDetail> details = registryMessage.getDeliveryDetails();
        if (logger.isInfoEnabled()) {
            logger.info("GatewayServer: " + gatewayId.getId() + ", registryMessage.getDeliveryDetails(): " + details);
        }
        // With one recipient the original object is sent without copying. With several, each gets
        // a clone, because sendMessage overwrites the message number; sharing one instance would
        // leave every recipient with the last number written. An empty list sends nothing.
        if (1 == details.size()) {
            sendMessage(clientMessage, details.get(0));
        } else {
            for (DeliveryDetail detail : details) {
                sendMessage(clientMessage.clone(), detail);
            }
        }
    }

    private void sendMessage(Message message, DeliveryDetail detail) {
        // This mutates the message passed in, which is why the multi-recipient path hands over
        // clones.
        message.setMessageNumber(detail.getMessageNumber());
        clients.sendMessageToClient(detail.getClientId(), message);
    }
}
