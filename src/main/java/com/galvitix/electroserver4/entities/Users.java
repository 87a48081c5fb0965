/*
 * Indexes users two ways, by numeric id and by name, in two independent maps that callers must
 * keep in step; adding or removing by id never touches the name map. Names are upper-cased with
 * the default locale, so "alice" and "Alice" share one entry. The count follows only the name map
 * and changes only when a name entry is really added or removed, so a rejected duplicate add
 * leaves it unchanged.
 */
package com.galvitix.electroserver4.entities;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Users implements UsersMBean {
    private static final Logger logger = LoggerFactory.getLogger(Users.class);

    private final ConcurrentMap<Long, User> users = new ConcurrentHashMap<Long, User>();
    private final ConcurrentMap<String, User> nameToUserMap = new ConcurrentHashMap<String, User>();
    private final AtomicInteger currentUserCount = new AtomicInteger();

    public Users() {
        // Logs the count and both maps, which are still empty at this point.
        logger.debug("{} users\n{}\n{}", new Object[]{currentUserCount.get(), users, nameToUserMap});
    }

    public boolean add(long id, User user) {
        return null == users.putIfAbsent(id, user);
    }

    public boolean add(String name, User user) {
        if (null == nameToUserMap.putIfAbsent(canonicalize(name), user)) {
            currentUserCount.incrementAndGet();
            return true;
        } else {
            return false;
        }
    }

    public boolean remove(long id) {
        return null != users.remove(id);
    }

    public void remove(String name) {
        if (null != nameToUserMap.remove(canonicalize(name))) {
            currentUserCount.decrementAndGet();
        }
    }

    public User get(long id) {
        return users.get(id);
    }

    public User get(String name) {
        return nameToUserMap.get(canonicalize(name));
    }

    private static String canonicalize(String name) {
        return name.toUpperCase(Locale.getDefault());
    }

    public int size() {
        return currentUserCount.get();
    }

    // below are methods related to management of this component

    @Override public int getCount() {
        return size();
    }
}
