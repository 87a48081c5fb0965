/*
 * Keeps the registry's logged-in users and their clients, using a Users store indexed by client id
 * and by name, plus a ConnectedUsers store. login reserves the client id, runs the login handlers,
 * then claims the final name and attaches variables, the client and the buddy list.
 * validateAdditionalLogin lets an approved extra client join an existing user through a secret
 * that expires on a gateway timeout. clientDropped unwinds all of this once a user's last client
 * is gone, using a per-name guard so that only one thread drops a given user.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.BuddyListManager;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeopleImpl implements People {
	private static final Logger logger = LoggerFactory.getLogger(PeopleImpl.class);
	/**
	 * Holds the user being dropped on this thread, so lookups made from the logout handlers still
	 * find it after its client id has left the Users store.
	 */
	private final ThreadLocal<User> leavingUser = new ThreadLocal<User>();
	private final Users users;
	private final ConnectedUsers connectedUsers;
	/**
	 * Extra clients awaiting approval, keyed by user and secret; an entry stays until it is
	 * validated or its timeout fires.
	 */
	private final ConcurrentMap<WaitingClientKey, WaitingRegistryClient> waitingClients = new ConcurrentHashMap<WaitingClientKey, WaitingRegistryClient>();
	/**
	 * Upper-cased names of users being dropped; putIfAbsent here lets only one thread run the drop
	 * for a given name.
	 */
	private final ConcurrentMap<String, Boolean> droppingUsers = new ConcurrentHashMap<String, Boolean>();
	private final BuddyListManager buddyListManager;
	private final ExtensionManager extensionManager;
	private final RegistryConfiguration configuration;
	private final Gateways gateways;

	public PeopleImpl(BuddyListManager buddyListManager, ExtensionManager extensionManager, RegistryConfiguration configuration, ConnectedUsers connectedUsers, Users users, Gateways gateways) {
		this.configuration = configuration;
		this.buddyListManager = buddyListManager;
		this.extensionManager = extensionManager;
		this.connectedUsers = connectedUsers;
		this.gateways = gateways;
		this.users = users;
	}

	private String getDefaultPermissionsId() {
		return configuration.getUserPermissionsConfig().getDefaultPermissionSetId();
	}

	/**
	 * Every connected user is scanned, since any of them may have a client on this gateway; each
	 * removed client then takes the same clientDropped path as a single disconnect.
	 */
	public void dropClients(long gatewayId) {
		for (ConnectedUser user : connectedUsers.getAll()) {
			RegistryClient client = user.removeClientByGatewayId(gatewayId);
			if (null != client) {
				clientDropped(client.getClientId());
			}
		}
	}

	@Override
	public LoginResults login(long gatewayId, long clientId, String userNameIn, String password, EsObjectRO esObject,
			Map<String, EsObject> userVariables, Protocol protocol, int hashId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Starting People.login");
		}
		LoginResults loginResults = new LoginResults();
		User user = new User(userNameIn, clientId);
		// The user is first registered only under the client id; a false result from add means
		// that id already has a user, and the attempt stops before any handler runs.
		boolean alreadyLoggedIn = !users.add(clientId, user);
		if (alreadyLoggedIn) {
			loginResults.setSuccess(false);
			loginResults.setError(ErrorType.UserAlreadyLoggedIn);
			return loginResults;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("User not already logged in, attempting event handlers (if available)");
			}
			loginResults.setSuccess(true);
			// Defaults are set before the handlers run; success, name and permission set are read
			// back afterwards, so a handler can rename the user or fail the login.
			loginResults.setPermissionSetId(getDefaultPermissionsId());
			loginResults.setUserName(userNameIn);
			extensionManager.executeLoginEventHandlers(loginResults, password, esObject, userVariables, hashId);
			if (loginResults.isSuccess()) {
				String userName = loginResults.getUserName();
				// An empty or null name undoes the client-id registration and throws instead of
				// returning a failed result.
				if (null == userName || 0 == userName.length()) {
					// remove the user from the user collection
					users.remove(clientId);
					throw new RuntimeException(
									"Username has been left null or empty! No user can have a null or empty username. If you want to assign usernames dynamically at the server, use a LoginEventHandler. If you are already using one, please ensure it doesn't allow this in the future.");
				}
				// If the user was marked dropped while the handlers ran, the login fails before
				// the name is claimed.
				if (user.isDropped()) {
					return loginFailed(clientId, loginResults, ErrorType.GenericError);
				}
				user.setUserName(userName);
				// Claiming the name is a second add on the same store; on a conflict, only the
				// client-id entry is rolled back.
				if (!users.add(userName, user)) {
					return loginFailed(clientId, loginResults, ErrorType.UserNameExists);
				}
				ConnectedUser connectedUser = connectedUsers.add(user);
				loginResults.setUser(connectedUser);
				processUserVariables(user, loginResults.getUserVariables());
				processUserServerVariables(user, loginResults.getUserServerVariables());
				processExtensionBoundUserServerVariables(user, loginResults.getExtensionBoundVariables());
				user.setPermissionSetId(loginResults.getPermissionSetId());
				connectedUser.addClient(new RegistryClient(gatewayId, clientId, connectedUser, protocol));
				updateBuddyList(user, loginResults.getBuddyListEntries());
			} else {
				// remove the user from the collection
				users.remove(clientId);
			}
			return loginResults;
		}
	}

	/**
	 * Handler-supplied entries are added as buddies first; buddyListManager.login runs even when
	 * there are none.
	 */
	private void updateBuddyList(User user, Map<String, EsObject> buddyListEntries) {
		if (buddyListEntries != null) {
			for (Entry<String, EsObject> entry : buddyListEntries.entrySet()) {
				buddyListManager.addBuddy(user, entry.getKey(), entry.getValue());
			}
		}
		buddyListManager.login(user);
	}

	private LoginResults loginFailed(long clientId, LoginResults loginResults, ErrorType errorType) {
		loginResults.setSuccess(false);
		loginResults.setError(errorType);
		users.remove(clientId);
		return loginResults;
	}

	private void processUserVariables(User user, Map<String, EsObject> userVariables) {
		if (userVariables != null) {
			for (Entry<String, EsObject> entry : userVariables.entrySet()) {
				UserVariable var = new UserVariable(entry.getKey(), entry.getValue());
				user.addVariable(var);
				extensionManager.executeUserVariableCreated(user.getUserId(), var);
			}
		}
	}

	private void processUserServerVariables(User user, Map<String, EsObject> entries) {
		if (entries != null) {
			for (Entry<String, EsObject> e : entries.entrySet()) {
				user.addUserServerVariable(e.getKey(), e.getValue());
			}
		}
	}

	private void processExtensionBoundUserServerVariables(User user, Map<String, Map<Object, Object>> entries) {
		if (entries != null) {
			for (Entry<String, Map<Object, Object>> extensionEntry : entries.entrySet()) {
				String extensionName = extensionEntry.getKey();
				Map<Object, Object> extensionsVars = extensionEntry.getValue();
				if (extensionsVars != null) {
					for (Entry<Object, Object> extensionVar : extensionsVars.entrySet()) {
						user.addExtensionBoundUserServerVariable(extensionName, extensionVar.getKey(), extensionVar.getValue());
					}
				}
			}
		}
	}

	/**
	 * Returns false, scheduling nothing, when this user already has a waiting client with the same
	 * secret. Otherwise the timeout is scheduled after the entry is published, so future is set
	 * shortly after insertion.
	 */
	public boolean addWaitingClient(final User user, final String secret, RegistryClient registryClient) {
		final WaitingClientKey key = new WaitingClientKey(user, secret);
		final WaitingRegistryClient waitingRegistryClient = new WaitingRegistryClient(registryClient);
		boolean added = null == waitingClients.putIfAbsent(key, waitingRegistryClient);
		if (!added) {
			return false;
		}
		// on timeout the waiting client is discarded
		waitingRegistryClient.future = gateways.scheduleTimeout(registryClient,
						new Runnable() {
			@Override
			public void run() {
				takeWaitingClient(key);
			}
		});
		return true;
	}

	/**
	 * Removing the entry first means a validation and a timeout cannot both obtain the same
	 * client. Null is returned when the key is absent or its timeout future cannot be cancelled.
	 */
	private RegistryClient takeWaitingClient(WaitingClientKey key) {
		WaitingRegistryClient waitingRegistryClient = waitingClients.remove(key);
		if (null == waitingRegistryClient || !waitingRegistryClient.future.cancel(false)) {
			return null;
		}
		return waitingRegistryClient.client;
	}

	/**
	 * The existing user is found by the given client id, and its waiting client is then taken by
	 * secret. That client is set on the result even when approval is refused.
	 */
	public ValidateLoginResults validateAdditionalLogin(long clientId, String secret, boolean approved) {
		ValidateLoginResults results = new ValidateLoginResults();
		User user = getUserById(clientId);
		if (null == user) {
			results.setSuccess(false);
			results.setError(ErrorType.AccessDenied);
			return results;
		}
		RegistryClient registryClient = takeWaitingClient(new WaitingClientKey(user, secret));
		if (null == registryClient) {
			results.setSuccess(false);
			results.setError(ErrorType.AccessDenied);
			return results;
		}
		results.setRegistryClient(registryClient);
		if (!approved) {
			results.setSuccess(false);
			results.setError(ErrorType.AccessDenied);
			return results;
		}
		// The new client id is registered against the same User object, so one user can be found
		// under several client ids.
		if (!users.add(registryClient.getClientId(), user)) {
			results.setSuccess(false);
			results.setError(ErrorType.UserAlreadyLoggedIn);
			return results;
		}
		ConnectedUser connectedUser = connectedUsers.add(user);
		connectedUser.addClient(new RegistryClient(registryClient.getGatewayId(), registryClient.getClientId(), connectedUser, registryClient.getProtocol()));
		results.setSuccess(true);
		return results;
	}

	/**
	 * The user is fetched before removal because removal ends lookup by this id; a false result
	 * from remove means the id was already handled.
	 */
	public void clientDropped(final long clientId) {
		if (logger.isInfoEnabled()) {
			logger.info("Client dropped: " + clientId);
		}
		User user = getUserById(clientId);
		if (!users.remove(clientId)) {
			return;
		}
		ConnectedUser cUser = connectedUsers.get(user);
		final List<RegistryClient> clients;
		if (null != cUser) {
			cUser.removeClientByClientId(clientId);
			clients = cUser.getClients();
			logger.debug("{} has {} clients", cUser, clients);
		} else {
			clients = Collections.emptyList();
		}
		// With no clients left, the user is exposed through leavingUser for the handlers below.
		// The name is guarded in default-locale upper case, so a concurrent drop of the same name
		// skips the work.
		if (clients.isEmpty()) {
			leavingUser.set(user);
			final String lookupUserName = user.getUserName().toUpperCase(Locale.getDefault());
			boolean acquired = false;
			try {
				acquired = null == droppingUsers.putIfAbsent(lookupUserName, Boolean.TRUE);
				if (acquired) {
					// A user with no connected-user entry is dropped directly; otherwise
					// userDropped runs only if this was the user's last registry connection.
					if ((null == cUser || connectedUserDropped(cUser))) {
						userDropped(user);
					}
				}
			} finally {
				leavingUser.set(null);
				if (acquired) {
					droppingUsers.remove(lookupUserName);
				}
			}
		} else {
			// If any remaining client is not RTMP, nothing more happens. For example, dropping one
			// client while only an RTMP client remains kicks the user with
			// OnlyRtmpConnectionRemains.
			for (RegistryClient c : clients) {
				if (c.getProtocol() != Protocol.RTMP) {
					return;
				}
			}
			if (null != cUser) {
				cUser.kick(ErrorType.OnlyRtmpConnectionRemains);
			}
		}
	}

	/**
	 * Marks the connected user dropped, stops its idle monitor and leaves each joined room, then
	 * reports whether this was the last registry connection; the entry leaves connectedUsers even
	 * if a step throws.
	 */
	private boolean connectedUserDropped(ConnectedUser connectedUser) {
		assert null != connectedUser;
		assert connectedUser.getClients().isEmpty();
		logger.info("User dropped registry connection {}", connectedUser);
		User user = connectedUser.getUser();
		try {
			boolean last = user.removeRegistryConnection();
			connectedUser.setDropped();
			connectedUser.cancelIdleMonitor();
			for (Room joinedRoom : connectedUser.getJoinedRooms()) {
				joinedRoom.leave(connectedUser, 0);
			}
			return last;
		} finally {
			connectedUsers.remove(user);
		}
	}

	/**
	 * The name entry is removed even if the buddy logout or a logout handler throws.
	 */
	private void userDropped(User user) {
		assert null != user;
		assert user.getRegistryConnections() == 0;
		logger.info("User dropped {}", user);
		try {
			user.setDropped();
			buddyListManager.logout(user);
			extensionManager.executeLogoutEventHandlers(user);
		} finally {
			users.remove(user.getUserName());
		}
	}

	/**
	 * The thread's leaving user is checked first, since its client id is already gone from the
	 * store during a drop.
	 */
	public User getUserById(long userId) {
		User leaving = leavingUser.get();
		if (null != leaving && userId == leaving.getUserId()) {
			return leaving;
		}
		return users.get(userId);
	}

	@Override
	public int getUserCount() {
		return users.size();
	}

	@Override
	public User getUserByUserName(String userName) {
		User leaving = leavingUser.get();
		if (null != leaving && userName.equals(leaving.getUserName())) {
			return leaving;
		}
		return users.get(userName);
	}

	public Collection<ConnectedUser> getAllConnectedUsers() {
		return connectedUsers.getAll();
	}

	public ConnectedUser getConnectedUser(String userName) {
		User user = getUserByUserName(userName);
		return null == user ? null : connectedUsers.get(user);
	}

	public ConnectedUser getConnectedUserById(long userId) {
		User user = getUserById(userId);
		return null == user ? null : connectedUsers.get(user);
	}

	

	/**
	 * future is assigned after the entry enters waitingClients, so it cannot be final.
	 */
	private static class WaitingRegistryClient {
		final RegistryClient client;
		Future future;

		WaitingRegistryClient(RegistryClient client) {
			this.client = client;
		}
	}

	/**
	 * Equality uses both user and secret, and equals and hashCode dereference both, so neither may
	 * be null.
	 */
	private static class WaitingClientKey {
		final User user;
		final String secret;

		private WaitingClientKey(User user, String secret) {
			this.user = user;
			this.secret = secret;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			WaitingClientKey that = (WaitingClientKey) o;

			if (!secret.equals(that.secret)) {
				return false;
			}
			if (!user.equals(that.user)) {
				return false;
			}

			return true;
		}

		@Override
		public int hashCode() {
			int result = user.hashCode();
			result = 31 * result + secret.hashCode();
			return result;
		}
	}
}
