/*
 * Contract for every message: validation, a message number, a type, a request id, and a public
 * clone that returns Message. Extending Cloneable lets implementations rely on Object.clone.
 */
package com.galvitix.electroserver4.messages;

import com.galvitix.electroserver4.protocol.MessageType;

public interface Message extends Cloneable {

    void validate();

    int getMessageNumber();

    void setMessageNumber(int messageNum);

    MessageType getMessageType();

    int getRequestId();

    void setRequestId(int requestId);

    Message clone();

}
