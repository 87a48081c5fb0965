package com.galvitix.electroserver4.protocol.rtmp;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.ByteBuffer;

/**
 * One RTMP message put together from its chunks: the header fields, the raw body and, for AMF0
 * data and command messages, the AMF0 values of the body in order.
 */
public class RtmpMessage {

    public static final int SET_CHUNK_SIZE = 1;
    public static final int AMF3_COMMAND = 17;
    public static final int AMF0_DATA = 18;
    public static final int AMF0_COMMAND = 20;

    private final int chunkStreamId;
    private final int timestamp;
    private final int type;
    private final int streamId;
    private final byte[] body;
    private List<Object> values;

    /**
     * Decodes the body as AMF0 values when the type carries them. An AMF3 command is an AMF0 body
     * behind one format byte. A value that cannot be decoded ends the list with a note, so the
     * chunk stream stays in step.
     */
    public RtmpMessage(int chunkStreamId, int timestamp, int type, int streamId, byte[] body) {
        this.chunkStreamId = chunkStreamId;
        this.timestamp = timestamp;
        this.type = type;
        this.streamId = streamId;
        this.body = body;
        if (type == AMF0_DATA || type == AMF0_COMMAND || type == AMF3_COMMAND) {
            values = new ArrayList<Object>();
            ByteBuffer in = ByteBuffer.wrap(body);
            if (type == AMF3_COMMAND) {
                in.skip(1);
            }
            try {
                while (in.hasRemaining()) {
                    values.add(AMFProtocolCodecFactory.readValue(in));
                }
            } catch (RuntimeException e) {
                values.add("<undecoded rest: " + e + ">");
            }
        }
    }

    public int getChunkStreamId() {
        return chunkStreamId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getStreamId() {
        return streamId;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * The AMF0 values of the body, or null when the type does not carry AMF0.
     */
    public List<Object> getValues() {
        return values;
    }

    /**
     * The name of a command message (its first value), or null for any other message.
     */
    public String getCommandName() {
        if (type != AMF0_COMMAND && type != AMF3_COMMAND || values.isEmpty()
                || !(values.get(0) instanceof String)) {
            return null;
        }
        return (String) values.get(0);
    }

    @Override
    public String toString() {
        return "RTMP type " + type + " chunk stream " + chunkStreamId + " stream " + streamId + " time "
                + timestamp + ": " + (values == null ? body.length + " bytes" : values.toString());
    }
}
