/*
 * Message carrying a stream name, typed RtmpUnpublishVideo, and built on the RTMP video request
 * base class, with the name fixed at construction.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.protocol.MessageType;

public class UnpublishVideoEvent extends RTMPVideoRequest {

    private final String name;

    public UnpublishVideoEvent(String name) {
        super(MessageType.RtmpUnpublishVideo);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
