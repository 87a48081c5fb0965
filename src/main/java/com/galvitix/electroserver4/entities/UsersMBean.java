/*
 * Management interface whose single attribute reports the current user count.
 */
package com.galvitix.electroserver4.entities;

public interface UsersMBean {
    /** JMX */
    int getCount();
}
