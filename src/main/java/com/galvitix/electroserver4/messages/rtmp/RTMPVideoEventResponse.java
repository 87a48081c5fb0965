/*
 * Message of type RtmpEventResponse holding one boolean, set at construction and read through
 * isAllowed. Every instance uses that same type value.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public class RTMPVideoEventResponse extends AbstractMessage {

    private final boolean allowed;

    public RTMPVideoEventResponse(boolean allowed) {
        super(MessageType.RtmpEventResponse);
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
