/*
 * Runs a batch of plugin calls from one client request. Each call targets either a room plugin,
 * chosen by zone and room id, or a server plugin, and is allowed only if the sender holds the
 * matching UserActivity permission. Allowed calls go to RoomManager or ExtensionManager with the
 * client message's request id. Denied calls are collected into one
 * ClientGenericErrorResponseMessage whose extra data lists their indexes, and that message is sent
 * after the loop only if at least one call was denied.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.entities.managers.UserSecurityManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.UserActivity;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.client.request.ClientAggregatePluginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;

public class AggregatePluginTransaction extends SinglePersonTransaction {

    private final UserSecurityManager securityManager;
    private final RoomManager roomManager;
    private final ExtensionManager extensionManager;
    private final Gateways gateways;
    /**
     * This is the extra-data key under which the denied indexes are kept, as a single string.
     */
    private final String ERROR_INDEXES = "indexes";

    public AggregatePluginTransaction(People people, ExtensionManager extensionManager, RoomManager roomManager, UserSecurityManager securityManager, Gateways gateways) {
        super(people);
        this.extensionManager = extensionManager;
        this.roomManager = roomManager;
        this.securityManager = securityManager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientGenericErrorResponseMessage errorMessage = null;
        ClientAggregatePluginRequestMessage message = (ClientAggregatePluginRequestMessage) registryMessage.getMessage();
        // With a count of zero or less the loop is skipped, errorMessage stays null and nothing is
        // sent.
        if (message.getNumberOfRequests() > 0) {
            // Calls run in order; a denied call is skipped and its index recorded, and the
            // remaining calls still run.
            for (int i = 0; i < message.getNumberOfRequests(); i++) {
                String name = message.getPluginNameAt(i);
                EsObject parameters = message.getParametersAt(i);
                // Room calls need CanInvokeRoomPlugins and server calls need
                // CanInvokeServerPlugins. The check runs for every entry, so one batch can mix
                // allowed and denied calls.
                if (message.getSentToRoomAt(i) == true) {
                    if (securityManager.isActivityAllowed(user, UserActivity.CanInvokeRoomPlugins) == false) {
                        errorMessage = recordAccessDeniedMessage(registryMessage.getRequestId(), errorMessage, i);
                        continue;
                    }
                    int zoneId = message.getZoneIdAt(i);
                    int roomId = message.getRoomIdAt(i);
                    roomManager.pluginExecute(zoneId, roomId, user, message.getRequestId(), name, parameters);
                } else {
                    if (securityManager.isActivityAllowed(user, UserActivity.CanInvokeServerPlugins) == false) {
                        errorMessage = recordAccessDeniedMessage(registryMessage.getRequestId(), errorMessage, i);
                        continue;
                    }
                    extensionManager.executeServerPlugin(name, user, message.getRequestId(), parameters);
                }
            }
        }
        // Sending once after the loop means a single response covers every denial in the batch.
        if (errorMessage != null) {
            deliverAccessDeniedMessage(errorMessage, user);
        }
    }

    private void deliverAccessDeniedMessage(ClientGenericErrorResponseMessage errorMessage, ConnectedUser user) {
        gateways.sendMessageToUser(errorMessage, user);
    }

    /**
     * Creates the error message on the first denial with an empty index string, then appends to
     * it. The caller must keep the returned message, because passing null starts a new one. For
     * example, denials at 1 and 3 give "1 3 ", with a trailing space.
     */
    private ClientGenericErrorResponseMessage recordAccessDeniedMessage(int requestId, ClientGenericErrorResponseMessage errorMessage, int index) {
        if (errorMessage == null) {
            errorMessage = new ClientGenericErrorResponseMessage();
            errorMessage.setRequestMessageType(MessageType.ClientAggregatePluginRequest);
            errorMessage.setErrorType(ErrorType.AccessDenied);
            errorMessage.setRequestId(requestId);
            EsObject newExtraData = new EsObject();
            newExtraData.setString(ERROR_INDEXES, "");
            errorMessage.setExtraData(newExtraData);
        }

        // Append the denied request index to the space-separated list
        EsObject extraData = errorMessage.getExtraData();
        String indexes = extraData.getString(ERROR_INDEXES) + index + " ";
        extraData.setString(ERROR_INDEXES, indexes);
        errorMessage.setExtraData(extraData);
        return errorMessage;
    }
}
