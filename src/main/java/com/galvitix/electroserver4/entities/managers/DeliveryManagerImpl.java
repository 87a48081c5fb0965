package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.ConnectedUsers;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.MultiUserDelivery;
import com.galvitix.electroserver4.entities.SingleUserDelivery;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends deliveries to connected users through Gateways, using ConnectedUsers to turn each
 * delivery's target users into ConnectedUser recipients. Both collaborators are set through
 * setters, and until both are set every deliver call does nothing. A single delivery goes out only
 * if its user is connected and the delivery agrees to be sent. A multi-user delivery is narrowed
 * to connected recipients that the delivery itself still accepts, then sent as one
 * DeliveryRequest.
 */
public class DeliveryManagerImpl implements DeliveryManager {

	private static final Logger logger = LoggerFactory.getLogger(DeliveryManagerImpl.class);

	/**
	 * Volatile so a setter call on one thread is seen by delivering threads without locking.
	 */
	private volatile ConnectedUsers connectedUsers;
	private volatile Gateways gateways;

	public void setConnectedUsers(final ConnectedUsers connectedUsers) {
		this.connectedUsers = connectedUsers;
	}
	
	public void setGateways(final Gateways gateways) {
		this.gateways = gateways;
	}
	
	@Override
	public void deliver(final SingleUserDelivery delivery) {
		if (null != delivery && null != connectedUsers && null != gateways) {
			final ConnectedUser user = connectedUsers.get(delivery.getForUser());
			// Because of the short-circuit, delivery.deliver() is called only after the user is
			// found connected, so an offline recipient never triggers it.
			if (null != user && delivery.deliver()) {
				logger.info("sending message to {}", user);
				gateways.processDeliveryRequest(new DeliveryRequest(delivery.getMessage(), user));
			}
		}
	}

	@Override
	public void deliver(final MultiUserDelivery delivery) {
		
		// A MultiUserDelivery already marked delivered is skipped without touching the gateways.
		if (null != delivery && null != connectedUsers && null != gateways && !delivery.isDelivered()) {
			
			final BitSet needsDelivery = delivery.getNeedsDelivery();
			
			BitSet canDeliverTo = new BitSet(needsDelivery.size());
			Map<Integer, ConnectedUser> recipients = new HashMap<Integer, ConnectedUser>(needsDelivery.size());

			// check which of the pending recipients are connected
			for (int i = needsDelivery.nextSetBit(0); i >= 0; i = needsDelivery.nextSetBit(i+1)) {
				// Bit i of needsDelivery and index i of getForUsers refer to the same recipient,
				// and recipients is keyed by that index.
				final ConnectedUser user = connectedUsers.get(delivery.getForUsers()[i]);
				if (null != user) {
					canDeliverTo.set(i);
					recipients.put(i, user);
				}
			}
			
			// find out who still needs the event after checking with the multiuserdelivery
			canDeliverTo = delivery.deliver(canDeliverTo);
			
			// If the delivery accepts no one, no request is sent.
			if (!canDeliverTo.isEmpty()) {			
				// invert so the set bits mark users who must not receive the event
				canDeliverTo.flip(0, delivery.getForUsers().length);

				// remove those users from the recipients one at a time
				for (int i = canDeliverTo.nextSetBit(0); i >= 0; i = canDeliverTo.nextSetBit(i+1)) {
					// Example: five users, with bits {0,2} still set after deliver; the flip sets
					// {1,3,4}, those keys are removed, and recipients keeps indexes 0 and 2 if
					// they were connected.
					recipients.remove(i);
				}
				
				logger.info("sending message to {}", recipients.values());
				// All remaining recipients share a single DeliveryRequest carrying the one
				// message.
				gateways.processDeliveryRequest(new DeliveryRequest(delivery.getMessage(), recipients.values()));
			}
		}
	}
}
