/*
 * Abstract base for RTMP video request messages that only forwards the caller's message type to
 * AbstractMessage.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public abstract class RTMPVideoRequest extends AbstractMessage {

    public RTMPVideoRequest(MessageType messageType) {
        super(messageType);
    }
}
