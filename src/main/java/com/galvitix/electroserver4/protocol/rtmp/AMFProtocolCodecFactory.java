package com.galvitix.electroserver4.protocol.rtmp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderException;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Codec of the RTMP chunk stream that follows the handshake. The decoder puts the chunks of every
 * header type back together into {@link RtmpMessage}s and follows the sender's chunk size changes.
 * AMF0 values decode to Double, Boolean, String, Map (objects and ECMA arrays, in key order), List
 * (strict arrays), Date and null. Nothing is encoded: the proxy writes only raw buffers, which
 * ProtocolCodecFilter passes by the encoder.
 */
public class AMFProtocolCodecFactory implements ProtocolCodecFactory {

    /** Size of the message header after the basic header, by chunk format 0 to 3. */
    private static final int[] HEADER_SIZES = {11, 7, 3, 0};

    public ProtocolEncoder getEncoder() {
        return new ProtocolEncoderAdapter() {
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
                throw new ProtocolEncoderException("RTMP messages are only decoded: " + message);
            }
        };
    }

    /**
     * A new decoder each time: ProtocolCodecFilter asks once per session, and the decoder holds
     * that session's chunk size and chunk streams.
     */
    public ProtocolDecoder getDecoder() {
        return new ChunkDecoder();
    }

    /**
     * Reads one AMF0 value.
     *
     * @throws IllegalArgumentException on a type marker outside the supported ones
     */
    static Object readValue(ByteBuffer in) {
        int marker = in.get();
        switch (marker) {
            case 0:
                return in.getDouble();
            case 1:
                return in.get() != 0;
            case 2:
                return readString(in, in.getUnsignedShort());
            case 3:
                return readProperties(in);
            case 5: // null
            case 6: // undefined
                return null;
            case 8: // ECMA array: a count, then properties like an object
                in.getInt();
                return readProperties(in);
            case 10:
                int count = in.getInt();
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < count; i++) {
                    list.add(readValue(in));
                }
                return list;
            case 11: // milliseconds since 1970, then a time zone that is always 0
                Date date = new Date((long) in.getDouble());
                in.getShort();
                return date;
            case 12:
                return readString(in, in.getInt());
            default:
                throw new IllegalArgumentException("AMF0 type " + marker + " is not supported");
        }
    }

    /**
     * Reads name/value pairs up to the end marker: an empty name followed by type 9.
     */
    private static Map<String, Object> readProperties(ByteBuffer in) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (;;) {
            String name = readString(in, in.getUnsignedShort());
            if (name.length() == 0 && in.get(in.position()) == 9) {
                in.get();
                return map;
            }
            map.put(name, readValue(in));
        }
    }

    private static String readString(ByteBuffer in, int length) {
        byte[] bytes = new byte[length];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The last header and the unfinished message of one chunk stream. */
    private static class ChunkStream {
        int timestamp;
        int delta;
        int length;
        int type;
        int streamId;
        boolean extended;
        byte[] body;
        int filled;
    }

    static class ChunkDecoder extends CumulativeProtocolDecoder {

        private final Map<Integer, ChunkStream> streams = new HashMap<Integer, ChunkStream>();
        private int chunkSize = 128;

        /**
         * Takes one whole chunk, or nothing while the buffer does not hold all of it. Fields that a
         * compressed header (format 1 to 3) leaves out come from the chunk stream's last header; a
         * format 3 chunk that starts a message repeats the last timestamp delta. The chunk that
         * completes a message writes it out; a Set Chunk Size message applies to the chunks after it.
         */
        protected boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) {
            int start = in.position();
            if (!in.hasRemaining()) {
                return false;
            }
            int first = in.get() & 0xFF;
            int format = first >> 6;
            int id = first & 0x3F;
            if (in.remaining() < (id == 0 ? 1 : id == 1 ? 2 : 0) + HEADER_SIZES[format]) {
                in.position(start);
                return false;
            }
            if (id == 0) {
                id = 64 + (in.get() & 0xFF);
            } else if (id == 1) {
                id = 64 + (in.get() & 0xFF) + (in.get() & 0xFF) * 256;
            }
            ChunkStream stream = streams.get(id);
            if (stream == null) {
                stream = new ChunkStream();
                streams.put(id, stream);
            }
            int time = stream.delta;
            int length = stream.length;
            int type = stream.type;
            int streamId = stream.streamId;
            boolean extended = stream.extended;
            if (format < 3) {
                time = (in.getUnsignedShort() << 8) | (in.get() & 0xFF);
                if (format < 2) {
                    length = (in.getUnsignedShort() << 8) | (in.get() & 0xFF);
                    type = in.get() & 0xFF;
                }
                if (format == 0) {
                    streamId = Integer.reverseBytes(in.getInt());
                }
                extended = time == 0xFFFFFF;
            }
            if (extended) {
                if (in.remaining() < 4) {
                    in.position(start);
                    return false;
                }
                time = in.getInt();
            }
            int size = Math.min(chunkSize, length - stream.filled);
            if (in.remaining() < size) {
                in.position(start);
                return false;
            }
            if (stream.body == null) {
                stream.timestamp = format == 0 ? time : stream.timestamp + time;
                stream.body = new byte[size];
            }
            if (stream.body.length < stream.filled + size) {
                stream.body = Arrays.copyOf(stream.body,
                        Math.min(length, Math.max(stream.filled + size, stream.body.length * 2)));
            }
            stream.delta = time;
            stream.length = length;
            stream.type = type;
            stream.streamId = streamId;
            stream.extended = extended;
            in.get(stream.body, stream.filled, size);
            stream.filled += size;
            if (stream.filled == length) {
                RtmpMessage message = new RtmpMessage(id, stream.timestamp, type, streamId, stream.body);
                stream.body = null;
                stream.filled = 0;
                if (type == RtmpMessage.SET_CHUNK_SIZE) {
                    chunkSize = ByteBuffer.wrap(message.getBody()).getInt() & 0x7FFFFFFF;
                }
                out.write(message);
            }
            return true;
        }
    }
}
