/*
 * Repository for the registry's users. It covers login, approving extra clients for an existing
 * user, handling dropped clients and gateways, and lookup by id or name as plain or connected
 * users. Success is reported through the returned booleans and result objects.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.Collection;
import java.util.Map;

/**
 * Repository for people objects.
 */
public interface People {
	void dropClients(long gatewayId);
	LoginResults login(long gatewayId, long clientId, String userName, String password, EsObjectRO esObject, Map<String, EsObject> userVariables, Protocol protocol, int hashId);
	boolean addWaitingClient(User user, String secret, RegistryClient client);
	ValidateLoginResults validateAdditionalLogin(long clientId, String secret, boolean approved);
	void clientDropped(long id);
	User getUserById(long userId);
	int getUserCount();
	User getUserByUserName(String userName);
	Collection<ConnectedUser> getAllConnectedUsers();
	ConnectedUser getConnectedUser(String userName);
	ConnectedUser getConnectedUserById(long userId);
}
