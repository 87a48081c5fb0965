package com.galvitix.electroserver4.entities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * The terms of a checked licence: when it expires, how many users it allows, whether it allows
 * distributed mode, and the addresses the servers may listen on.
 */
public class License {

    private final Date expirationDate;
    private final int maximumUsers;
    private final boolean distributedModeEnabled;
    private final Collection<InetAddress> listenerAddresses;

    /**
     * @param expirationDate null for a licence that never expires
     * @param maximumUsers 0 or less for no user limit
     * @param listenerAddresses empty for no address restriction
     */
    public License(Date expirationDate, int maximumUsers, boolean distributedModeEnabled, Collection<InetAddress> listenerAddresses) {
        this.expirationDate = expirationDate;
        this.maximumUsers = maximumUsers;
        this.distributedModeEnabled = distributedModeEnabled;
        this.listenerAddresses = new ArrayList<InetAddress>(listenerAddresses);
    }

    public boolean isExpiringLicense() {
        return expirationDate != null;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isUsersLimited() {
        return maximumUsers > 0;
    }

    public int getMaximumUsers() {
        return maximumUsers;
    }

    public boolean isDistributedModeEnabled() {
        return distributedModeEnabled;
    }

    public boolean isIpRestricted() {
        return !listenerAddresses.isEmpty();
    }

    /**
     * A fresh copy on every call: callers remove the addresses they use from it.
     */
    public Collection<InetAddress> getListenerAddresses() {
        return new ArrayList<InetAddress>(listenerAddresses);
    }

    public boolean isAddressInListenerRange(InetAddress address) {
        return !isIpRestricted() || listenerAddresses.contains(address);
    }
}
