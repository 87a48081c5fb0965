package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.ConnectedUsers;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent;
import com.galvitix.electroserver4.servers.registry.Gateways;

/**
 * This is the entity responsible for processing any change events that affect EsUsers.
 * 
 */
public class UserEventManager {
	/**
	 * All collaborators are injected through setters and may be left unset. Each use checks for
	 * null first, so a partly wired manager skips deliveries or extension callbacks instead of
	 * failing.
	 */
	private RoomEventFactory eventFactory;
	private Gateways gateways;
	private ConnectedUsers connectedUsers;
	private ExtensionManager extensionManager;
	
	/**
	 * Default, no-arg constructor.
	 */
	public UserEventManager() {		
	}

	/**
	 * Sets the ConnectedUsers repository to be used. 
	 * @param connectedUsers the repository of connected users.
	 */
	public void setConnectedUsers(ConnectedUsers connectedUsers) {
		this.connectedUsers = connectedUsers;
	}

	/**
	 * Sets the RoomEventFactory that prepares response messages for clients.
	 * @param eventFactory the RoomEventFactory instance
	 */
	public void setEventFactory(RoomEventFactory eventFactory) {
		this.eventFactory = eventFactory;
	}

	/**
	 * Sets the extension manager.
	 * @param extensionManager the current ExtensionManager instance.
	 */
	public void setExtensionManager(ExtensionManager extensionManager) {
		this.extensionManager = extensionManager;
	}
	
	/**
	 * Sets the delivery gateway.
	 * @param gateways a Gateways instance.
	 */
	public void setGateways(Gateways gateways) {
		this.gateways = gateways;
	}
	
	/**
	 * Process a variable creation event;
	 * @param user the user affected by this event.
	 * @param variable the variable being created.
	 */
	public void variableCreated(User user, UserVariable variable) {
		// In each handler, clients are notified before the extensions run.
		deliverChangeEvents(user, variable, ClientUserVariableUpdateEvent.UserVariableUpdateAction.VariableCreated);
		if (null != extensionManager) {
			extensionManager.executeUserVariableCreated(user.getUserId(), variable);
		}
	}
	
	/**
	 * Handle variable updated events.
	 * @param user the user affected by this event.
	 * @param oldVariable the variable being replaced.
	 * @param newVariable the variable whose value has been replaced.
	 */
	public void variableUpdated(User user, UserVariable oldVariable, UserVariable newVariable) {
		// Clients receive only the new variable, while extensions get both the old and the new
		// one.
		deliverChangeEvents(user, newVariable, ClientUserVariableUpdateEvent.UserVariableUpdateAction.VariableUpdated);
		if (null != extensionManager) {
			extensionManager.executeUserVariableUpdated(user.getUserId(), oldVariable, newVariable);
		}
	}
	
	/**
	 * Handle a variable deletion event.
	 * @param user the user affected by this event.
	 * @param variable the variable being deleted.
	 */
	public void variableDeleted(User user, UserVariable variable) {
		deliverChangeEvents(user, variable, ClientUserVariableUpdateEvent.UserVariableUpdateAction.VariableDeleted);
		if (null != extensionManager) {
			extensionManager.executeUserVariableDeleted(user.getUserId(), variable);
		}
	}
		
	
	private void deliverChangeEvents(User user, UserVariable variable, ClientUserVariableUpdateEvent.UserVariableUpdateAction action) {
		// Delivery needs all three collaborators. If any one is missing, or the user has no
		// connected entry, no event is sent. The caller's extension call still runs in that case.
		if ((null != connectedUsers) && (null != gateways) && (null != eventFactory)) {
		  ConnectedUser connectedUser = connectedUsers.get(user);
		  if (null != connectedUser) {
		    gateways.processDeliveryRequests(eventFactory.generateUserVariableChangeEvents(connectedUser, variable, action));
		  }		  					
		}
	}
}
