package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * This message is used to report exceptions that occurred on the gateway
 * startup.
 */
public class GatewayStartupExceptionsMessage extends AbstractMessage {
    /**
     * Only the message text of each exception is kept, never the exception itself.
     */
    private final Collection<String> exceptionMessages;

    /**
     * Default constructor.
     */
    public GatewayStartupExceptionsMessage() {
        // Results in an empty list of messages.
        this(Collections.<Exception>emptyList());
    }

    /**
     * Takes a collection of startup exceptions.  Stores the getMessage()
     * values.
     * @param exceptions Thrown during initialization.
     */
    public GatewayStartupExceptionsMessage(Collection<Exception> exceptions) {
        super(MessageType.GatewayStartupExceptionsMessage);
        // Sized to the input, and filled in the input's iteration order.
        this.exceptionMessages = new ArrayList<>(exceptions.size());
        for(Exception e : exceptions) {
            this.exceptionMessages.add(e.getMessage());
        }
    }
    
    /**
     * Returns all messages of all startup exceptions.
     * @return Messages of all startup exceptions.
     */
    public Collection<String> getExceptionMessages() {
        // Returns the internal list itself, so changes made by a caller show up in this message.
        return exceptionMessages;
    }
}
