/*
 * Writes a Message into a writer, and the default size sets the writer's initial capacity.
 */
package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.messages.Message;

public interface MessageEncoder {
    void encode(MessageWriter writer, Message message);
    int getDefaultMessageSize();
}
