/*
 * Builds a Message from a reader whose header fields are already consumed.
 */
package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.messages.Message;

public interface MessageDecoder
{
    Message decode(MessageReader reader);
}
