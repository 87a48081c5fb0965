/*
 * Message with no fields, typed RtmpStreamingStop through the RTMP video event base.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.protocol.MessageType;

public class StreamingStopEvent extends RTMPVideoEvent {

    public StreamingStopEvent() {
        super(MessageType.RtmpStreamingStop);
    }
}
