package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.BuddyListEntry;
import com.galvitix.electroserver4.entities.MultiUserDelivery;
import com.galvitix.electroserver4.entities.SingleUserDelivery;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.Users;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.client.event.ClientBuddyStatusUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientBuddyStatusUpdateEvent.BuddyStatusUpdateUpdateAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps each user's buddy list, keyed by name with attached EsObject data, plus a reverse index
 * from buddy name to the users listing it, both guarded by one read-write lock. addBuddy and
 * removeBuddy change both maps and then tell the requesting user whether the buddy is online;
 * login notifies everyone listing the new user, and logout drops the user's own list and notifies
 * those listing them. Status changes are sent as ClientBuddyStatusUpdateEvent through
 * DeliveryManager, and each method hands events over only after releasing the lock.
 */
public class BuddyListManager {
	private static final Logger logger = LoggerFactory.getLogger(BuddyListManager.class);
	private final ReentrantReadWriteLock lock;
	/**
	 * Forward index: each user's buddies keyed by buddy name, so adding the same name again
	 * replaces the earlier entry and its EsObject.
	 */
	private final Map<User, Map<String, BuddyListEntry>> buddiesForUser;
	/**
	 * Reverse index keyed by name rather than User, so it can hold names of users who are not
	 * online; a HashSet per name keeps each user at most once.
	 */
	private final Map<String, Collection<User>> usersWithBuddy;
	/**
	 * Queried by buddy name to decide whether a buddy is online when it is added or removed.
	 */
	private final Users users;
	private final DeliveryManager deliveryManager; 
	
	/**
	 * @param users required - a map of all connected users to lookup buddies
	 * @param deliveryManager required - the class responsible for delivering events to clients
	 */
	public BuddyListManager(final Users users, final DeliveryManager deliveryManager) {
		lock = new ReentrantReadWriteLock();
		this.users = users;
		this.deliveryManager = deliveryManager;
		
		buddiesForUser = new HashMap<>();
		usersWithBuddy = new HashMap<>();
	}
	
	/**
	 * Records buddyName in user's list and adds user to that name's reverse set, then sends user
	 * one event: LoggedIn with the buddy's id and the EsObject just stored if the name is online,
	 * otherwise LoggedOut with id -1 and no EsObject. It returns true in every case that does not
	 * throw.
	 */
	public boolean addBuddy(final User user, final String buddyName, final EsObject esObject) {
		// Checked before locking because user becomes a map key and the event recipient; buddyName
		// is not checked.
		if (null == user) {
			throw new NullPointerException("user");
		}

		logger.info("Adding buddy '{}' for user '{}'", buddyName, user);
		
		// Both indexes change under one write lock, so a reader never sees a pairing in one map
		// but not the other.
		lock.writeLock().lock();
		try {
			Map<String, BuddyListEntry> forwardList = buddiesForUser.get(user);
			if (forwardList == null) {
				forwardList = new HashMap<> ();
				buddiesForUser.put(user, forwardList);
			}
			
			forwardList.put(buddyName, new BuddyListEntry(buddyName, esObject));
			
			Collection<User> reverseList = usersWithBuddy.get(buddyName);
			if (reverseList == null) {
				reverseList = new HashSet<>();
				usersWithBuddy.put(buddyName, reverseList);
			}
			reverseList.add(user);
		} finally {
			lock.writeLock().unlock();
		}
		
		// The online lookup and delivery run after unlocking, so sending events never holds the
		// lock.
		final User buddy = users.get(buddyName);
		if (buddy != null) {
			logger.info("Buddy is already online - notifying user");
			deliver(createLoggedOnEvent(user,buddy,buddyName));
		} else {
			logger.info("Buddy is not currently online");
			deliver(Collections.singletonList(createLoggedOffEvent(user, null, buddyName)));
		}
		
		return true;
	}
	
	/**
	 * Removes the pairing from both indexes where present, then always sends user a LoggedOut
	 * event for buddyName, carrying the buddy's id if online and -1 otherwise. Emptied lists and
	 * reverse sets are left in place here, unlike in logout, and true is returned even when
	 * nothing was listed.
	 */
	public boolean removeBuddy(final User user, final String buddyName) {
		lock.writeLock().lock();
		try {
			Map<String, BuddyListEntry> forwardList = buddiesForUser.get(user);
			if (forwardList != null) {
				forwardList.remove(buddyName);
			}
			
			Collection<User> reverseList = usersWithBuddy.get(buddyName);
			if (reverseList != null) {
				reverseList.remove(user);
			}
		} finally {
			lock.writeLock().unlock();
		}
		
		SingleUserDelivery delivery;
        final User buddy = users.get(buddyName);
        if (buddy != null) {
        	delivery = createLoggedOffEvent(user, buddy, buddyName); 
        } else {
        	delivery = createLoggedOffEvent(user, null, buddyName); 
        }
        deliveryManager.deliver(delivery);

		return true;
	}
	
	/**
	 * Sends a LoggedIn event for user to every user whose list holds user's name, each carrying
	 * the EsObject that watcher stored for that name. Events are built under the read lock and
	 * delivered after it is released; with no watchers deliveries stays null and deliver skips it.
	 */
	public void login(final User user) {
		Collection<SingleUserDelivery> deliveries = null;
		lock.readLock().lock();
		try {
			Collection<User> reverseList = usersWithBuddy.get(user.getUserName());
			if (reverseList != null) {
				deliveries = createLoggedOnEvent(reverseList, user, user.getUserName());
			}
		} finally {
			lock.readLock().unlock();
		}
		deliver(deliveries);
	}
	
	/**
	 * Drops user's own list and takes user out of every reverse set it was in, deleting sets that
	 * become empty, then sends one LoggedOut event to everyone still listing user's name. The
	 * reverse set for user's own name is kept, so those watchers are notified again on the next
	 * login.
	 */
	public void logout(final User user) {
		MultiUserDelivery delivery = null;
		
		lock.writeLock().lock();
		try {
			final Map<String, BuddyListEntry> forwardList = buddiesForUser.remove(user);
			if (forwardList != null) {
				for (String buddyName : forwardList.keySet()) {
					final Collection<User> reverseList = usersWithBuddy.get(buddyName);
					if (reverseList != null) {
						reverseList.remove(user);
						if (reverseList.isEmpty()) {
							usersWithBuddy.remove(buddyName);
						}
					}
				}
			}
			
			final Collection<User> reverseList = usersWithBuddy.get(user.getUserName());
			if (reverseList != null) {
				// The two-argument form names the departing user as the buddy, so the event
				// carries their real user id.
				delivery = new MultiUserDelivery(reverseList, createLoggedOffEvent(user, user.getUserName()));
			}
			
		} finally {
			lock.writeLock().unlock();
		}
		// When nobody lists user, delivery is still null here, and DeliveryManagerImpl ignores a
		// null delivery.
		deliveryManager.deliver(delivery);
	}
	
	/**
	 * Accepts null so callers can pass the empty result left when there is nothing to send.
	 */
	private void deliver(Collection<SingleUserDelivery> deliveries) {
		if (null != deliveries) {
			for (SingleUserDelivery delivery : deliveries) {
				deliveryManager.deliver(delivery);
			}
		}
	}
	
	private Collection<SingleUserDelivery> createLoggedOnEvent(final User user, final User buddy, final String buddyName) {
		return createLoggedOnEvent(Collections.singletonList(user), buddy, buddyName);
	}
	
	/**
	 * One event per recipient, because each event carries that recipient's own stored EsObject for
	 * buddyName; every recipient must have an entry for buddyName in buddiesForUser, or the lookup
	 * throws NullPointerException.
	 */
	private Collection<SingleUserDelivery> createLoggedOnEvent(final Collection<User> users, final User buddy, final String buddyName) {
		final Collection<SingleUserDelivery> deliveries = new ArrayList<>(users.size());
		for (User user : users) {
			ClientBuddyStatusUpdateEvent event = createLoggedOnEvent(buddy, buddyName);
			EsObject esObject = buddiesForUser.get(user).get(buddyName).getEsObject();
			event.setEsObject(esObject);
			deliveries.add(new SingleUserDelivery(user, event));
		}

		return deliveries;
	}
	
	private SingleUserDelivery createLoggedOffEvent(final User user, final User buddy, final String buddyName) {
		return new SingleUserDelivery(user, createLoggedOffEvent(buddy, buddyName));
	}
	
	private ClientBuddyStatusUpdateEvent createLoggedOnEvent(final User buddy, final String buddyName) {
		return createBaseEvent(buddy, buddyName, BuddyStatusUpdateUpdateAction.LoggedIn);
	}
	
	private ClientBuddyStatusUpdateEvent createLoggedOffEvent(final User buddy, final String buddyName) {
		return createBaseEvent(buddy, buddyName, BuddyStatusUpdateUpdateAction.LoggedOut);
	}
	
	/**
	 * A null buddy gives user id -1; the user name is always the buddyName passed in.
	 */
	private ClientBuddyStatusUpdateEvent createBaseEvent(final User buddy, final String buddyName, final BuddyStatusUpdateUpdateAction updateType) {
		final ClientBuddyStatusUpdateEvent event = new ClientBuddyStatusUpdateEvent();
		event.setUserId(null == buddy ? -1 : buddy.getUserId());
		event.setUserName(buddyName);
		event.setUpdateType(updateType);
		return event;
	}
}
