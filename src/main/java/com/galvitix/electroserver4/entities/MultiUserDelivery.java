package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.messages.Message;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;

public class MultiUserDelivery {

    private final User[] forUsers;
    private final Message message;
    private final BitSet needsDelivery;

    public MultiUserDelivery(Collection<User> forUsers, Message message) {
        this.forUsers = forUsers.toArray(new User[forUsers.size()]);
        this.message = message;
        this.needsDelivery = new BitSet(forUsers.size());
        // Bit i stands for forUsers[i]. A set bit means that recipient still needs delivery, and
        // all bits start set.
        this.needsDelivery.set(0, forUsers.size(), true);
    }

    /**
     * @param canDeliverTo input BitSet which contain 'true' for each recipient to deliver to
     * @return the recipients that still needed delivery and are now to be delivered to.
     */
    public synchronized BitSet deliver(BitSet canDeliverTo) {
        // Changes canDeliverTo in place and returns it. Example: pending {0,1,2} and input {1,2,5}
        // returns {1,2} and leaves pending {0}. Once nothing is pending, the result is empty.
        if (needsDelivery.isEmpty()) {
            canDeliverTo.clear();
        } else {
            //only mark those users actually willing to deliver as delivered
            canDeliverTo.and(needsDelivery);
            //remove the marks of the successful
            needsDelivery.andNot(canDeliverTo);
        }
        return canDeliverTo;
    }

    public synchronized boolean isDelivered() {
        return needsDelivery.isEmpty();
    }

    public synchronized BitSet getNeedsDelivery() {
        // Returns a copy, so callers cannot change the pending set.
        return (BitSet) needsDelivery.clone();
    }

    public User[] getForUsers() {
        return forUsers;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "[" + needsDelivery + "] " + message + " --for-->" + java.util.Arrays.toString(forUsers);
    }

}
