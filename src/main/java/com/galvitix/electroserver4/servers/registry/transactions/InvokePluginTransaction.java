/*
 * Dispatches a client's plugin call after a permission check: a call sent to a room goes to the
 * room manager, and any other call goes to the extension manager as a server plugin. A room call
 * needs CanInvokeRoomPlugins and a server call needs CanInvokeServerPlugins. A refused user gets
 * an AccessDenied error, and the plugin is not run. The plugin name and EsObject parameters are
 * passed on unchanged; this transaction builds no reply on success.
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
import com.galvitix.electroserver4.messages.client.request.ClientInvokePluginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;

public class InvokePluginTransaction extends SinglePersonTransaction {

    private final UserSecurityManager securityManager;
    private final RoomManager roomManager;
    private final ExtensionManager extensionManager;
    private final Gateways gateways;

    public InvokePluginTransaction(People people, ExtensionManager extensionManager, RoomManager roomManager, UserSecurityManager securityManager, Gateways gateways) {
        super(people);
        this.extensionManager = extensionManager;
        this.roomManager = roomManager;
        this.securityManager = securityManager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientInvokePluginRequestMessage message = (ClientInvokePluginRequestMessage) registryMessage.getMessage();
        String name = message.getPluginName();
        EsObject object = message.getParameters();
        // wasSentToRoom chooses the target, so the zone and room ids are read only on the room
        // path.
        if (message.wasSentToRoom()) {
            if (!securityManager.isActivityAllowed(user, UserActivity.CanInvokeRoomPlugins)) {
                deliverAccessDeniedMessage(registryMessage.getRequestId(), user);
                return;
            }
            int zoneId = message.getZoneId();
            int roomId = message.getRoomId();
            // The plugin call takes its request id from the client message, while the denial reply
            // takes it from the internal envelope.
            roomManager.pluginExecute(zoneId, roomId, user, message.getRequestId(), name, object);
        } else {
            if (!securityManager.isActivityAllowed(user, UserActivity.CanInvokeServerPlugins)) {
                deliverAccessDeniedMessage(registryMessage.getRequestId(), user);
                return;
            }
            extensionManager.executeServerPlugin(name, user, message.getRequestId(), object);
        }
    }

    /**
     * Builds the reply for a refused call. Its request type is always ClientInvokePluginRequest,
     * and it carries the id the caller passes in, so the client can match the denial to its call.
     */
    private void deliverAccessDeniedMessage(int id, ConnectedUser user) {
        ClientGenericErrorResponseMessage message = new ClientGenericErrorResponseMessage();
        message.setRequestMessageType(MessageType.ClientInvokePluginRequest);
        message.setErrorType(ErrorType.AccessDenied);
        message.setRequestId(id);
        gateways.sendMessageToUser(message, user);
    }
}
