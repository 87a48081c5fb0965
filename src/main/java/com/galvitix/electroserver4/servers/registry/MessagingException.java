/*
 * Unchecked exception that carries, besides the text and cause, the internal message being
 * handled, its ErrorType, whether the user should be kicked, and whether it counts as error level.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class MessagingException extends RuntimeException{

    private final InternalMessage internalMessage;
    private final ErrorType errorType;
    private final boolean kickUser;
    private final boolean isErrorLevel;

    /**
     * Defaults isErrorLevel to true and has no cause.
     */
    public MessagingException(String message, ErrorType errorType, InternalMessage internalMessage, boolean kickUser) {
        this(message, errorType, internalMessage, kickUser, true, null);
    }

    /**
     * Also defaults isErrorLevel to true, but keeps the given cause.
     */
    public MessagingException(String message, ErrorType errorType, InternalMessage internalMessage, boolean kickUser, Throwable throwable) {
        this(message,errorType,internalMessage,kickUser,true,throwable);
    }

    /**
     * Full constructor that both others delegate to. The cause may be null.
     */
    public MessagingException(String message, ErrorType errorType, InternalMessage internalMessage, boolean kickUser, boolean isErrorLevel, Throwable throwable){
        super(message, throwable);
        this.kickUser = kickUser;
        this.internalMessage = internalMessage;
        this.errorType = errorType;
        this.isErrorLevel = isErrorLevel;
    }

    public InternalMessage getInternalMessage(){
        return this.internalMessage;
    }

    public ErrorType getErrorType(){
        return this.errorType;
    }

    public boolean isKickUser(){
        return this.kickUser;
    }

    public boolean isErrorLevel(){
        return this.isErrorLevel;
    }

}
