package com.galvitix.electroserver4.protocol.rtmp.messages;

import static org.junit.Assert.assertNull;

import com.galvitix.electroserver4.protocol.rtmp.RtmpMessage;

import org.junit.Test;

public class MessageConversionFilterTest {

    /** Audio and video packets carry no AMF values and give no server message. */
    @Test
    public void mediaPacketGivesNoMessage() {
        assertNull(MessageConversionFilter.convert(new RtmpMessage(4, 0, 9, 1, new byte[] {1, 2, 3})));
    }
}
