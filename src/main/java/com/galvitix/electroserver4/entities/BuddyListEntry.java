/*
 * Immutable pair of a user name and the EsObject attached to that buddy entry; both references are
 * fixed at construction.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;

public class BuddyListEntry {
    private final String userName;
    private final EsObject esObject;

    public BuddyListEntry(String userName, EsObject esObject) {
        this.userName = userName;
        this.esObject = esObject;
    }

    public String getUserName() {
        return userName;
    }

    public EsObject getEsObject() {
        return esObject;
    }
}
