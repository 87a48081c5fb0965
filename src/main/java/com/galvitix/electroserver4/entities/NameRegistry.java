/*
 * Tracks names reserved across threads. checkOutName reserves a name and returns false if it is
 * already held, and checkInName frees it. Both methods run under one lock, so the check and the
 * add happen atomically.
 */
package com.galvitix.electroserver4.entities;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NameRegistry {
	private final Lock nameLock = new ReentrantLock();
	private final Collection<String> reservedNames = new HashSet<String>();

	public boolean checkOutName(String name) {
		nameLock.lock();
		try {
			if (reservedNames.contains(name)) {
				return false;
			}
			reservedNames.add(name);
			return true;
		} finally {
			nameLock.unlock();
		}
	}

	public void checkInName(String name) {
		nameLock.lock();
		try {
			reservedNames.remove(name);
		} finally {
			nameLock.unlock();
		}
	}
}
