/*
 * Request message carrying a stream name, typed RtmpPlayVideo through the RTMP video request base,
 * with the name fixed at construction.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.protocol.MessageType;

public class PlayVideoRequest extends RTMPVideoRequest {

    private final String name;

    public PlayVideoRequest(String name) {
        super(MessageType.RtmpPlayVideo);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
