/*
 * Read-only management view that reports a single integer count through getCount.
 */
package com.galvitix.electroserver4.entities;

public interface ConnectedUsersMBean {

	public int getCount();

}
