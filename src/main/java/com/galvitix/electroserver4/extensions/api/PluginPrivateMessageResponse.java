package com.galvitix.electroserver4.extensions.api;

import java.util.ArrayList;
import java.util.Collection;

/**
 * If the designated users don't exist, you'll see an invalid name in the messages
 *
 */
public class PluginPrivateMessageResponse extends PluginApiResponse {

    /**
     * A plain list: duplicate names are kept and order follows insertion.
     */
    private final Collection<String> invalidNames = new ArrayList<String>();


    /**
     * This invoked internally to add a single name whose state isn't what it is desired to be according to the API call.
     * @param userName
     */
    public void addName(String userName) {
        invalidNames.add(userName);
    }

    /**
     * This invoked internally to add a set of names whose state isn't what it is desired to be according to the API call.
     * @param userNames
     */
    public void addNames(Collection<String> userNames) {
        invalidNames.addAll(userNames);
    }
    
    /**
     * This returns the set of names that are not eligible for receiving the message to be sent down to
     * the set of target users.
     * @return the collection of invalid names
     */
    public Collection<String> getInvalidNames() {
        // Returns the live list rather than a copy, so changes by the caller show up in this
        // response.
        return invalidNames;
    }
}
