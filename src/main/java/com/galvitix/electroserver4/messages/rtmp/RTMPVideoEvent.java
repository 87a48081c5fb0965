/*
 * Abstract base for RTMP video event messages that only forwards the caller's message type to
 * AbstractMessage.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public abstract class RTMPVideoEvent extends AbstractMessage {

    public RTMPVideoEvent(MessageType messageType) {
        super(messageType);
    }
}
