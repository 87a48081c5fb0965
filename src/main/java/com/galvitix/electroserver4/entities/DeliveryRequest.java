package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.messages.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/*
 * Used for sending data back to multiple-users. For example, if sending a chat
 * to a room where more than one other person is in there, use a DeliveryRequest
 * using all of the users.
 */
public class DeliveryRequest {

    private final List<ConnectedUser> users;
    private final Message message;

    /**
     * Keeps the caller's list without copying, so later changes by the caller show up in this
     * request.
     */
    public DeliveryRequest(Message message, List<ConnectedUser> users) {
        this.message = message;
        this.users = users;
    }

    /**
     * Copies the collection, so later changes to the source are not seen.
     */
    public DeliveryRequest(Message message, Collection<ConnectedUser> users) {
        this.message = message;
        this.users = new ArrayList<ConnectedUser>(users);
    }

    public DeliveryRequest(Message message, ConnectedUser... users) {
        this.message = message;
        // Arrays.asList gives a fixed-size list backed by the array; add or remove on getUsers()
        // throws.
        this.users = Arrays.asList(users);
    }

    public List<ConnectedUser> getUsers() {
        return users;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message + " --TO--> " + users;
    }

}
