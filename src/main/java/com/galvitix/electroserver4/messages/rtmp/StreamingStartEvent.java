/*
 * Message with no fields, typed RtmpStreamingStart through the RTMP video event base.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.protocol.MessageType;

public class StreamingStartEvent extends RTMPVideoEvent {

    public StreamingStartEvent() {
        super(MessageType.RtmpStreamingStart);
    }
}
