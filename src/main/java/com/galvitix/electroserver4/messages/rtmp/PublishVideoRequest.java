/*
 * Request message carrying a stream name, typed RtmpPublishVideo through the RTMP video request
 * base, with the name fixed at construction.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.protocol.MessageType;

public class PublishVideoRequest extends RTMPVideoRequest {

    private final String name;

    public PublishVideoRequest(String name) {
        super(MessageType.RtmpPublishVideo);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
