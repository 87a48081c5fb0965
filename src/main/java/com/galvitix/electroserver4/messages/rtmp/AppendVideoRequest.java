/*
 * Request message carrying a stream name, typed RtmpAppendVideo through the RTMP video request
 * base, with the name fixed at construction.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.protocol.MessageType;

public class AppendVideoRequest extends RTMPVideoRequest {

    private final String name;

    public AppendVideoRequest(String name) {
        super(MessageType.RtmpAppendVideo);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
