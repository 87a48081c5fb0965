/*
 * Pairs a message with its one recipient and records whether it has gone out. deliver returns true
 * only on its first call, and because it is synchronized only one of several racing callers gets
 * true. The message may be null; the user may not.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.messages.Message;

public class SingleUserDelivery {

    private final User forUser;
    private final Message message;
    private boolean delivered = false;

    public SingleUserDelivery(final User forUser, final Message message) {
        if (null == forUser) { throw new NullPointerException("forUser"); }
        this.forUser = forUser;
        this.message = message;
    }

    public synchronized boolean deliver() {
        if (delivered) {
            return false;
        }
        delivered = true;
        return true;
    }

    public User getForUser() {
        return forUser;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "[" + delivered + "] " + message + " --for-->" + forUser;
    }
}
