/*
 * Request message carrying a stream name, typed RtmpRecordVideo through the RTMP video request
 * base, with the name fixed at construction.
 */
package com.galvitix.electroserver4.messages.rtmp;

import com.galvitix.electroserver4.protocol.MessageType;

public class RecordVideoRequest extends RTMPVideoRequest {

    private final String name;

    public RecordVideoRequest(String name) {
        super(MessageType.RtmpRecordVideo);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
