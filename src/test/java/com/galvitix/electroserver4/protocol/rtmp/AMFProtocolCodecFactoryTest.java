/*
 * Drives the RTMP chunk decoder directly with hand-built byte streams and checks the messages it
 * emits. amf encodes AMF0 values, chunk wraps a slice of a body in a chunk of a given header
 * format, and feed pushes bytes through doDecode, collecting output in decoded. The decoder and
 * decoded are instance fields, so within one test the decoder keeps its chunk size and partial
 * messages across feed calls, while JUnit's fresh instance per test keeps tests apart. amf, chunk
 * and concat are public static because the proxy test reuses them.
 */
package com.galvitix.electroserver4.protocol.rtmp;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.junit.Test;

public class AMFProtocolCodecFactoryTest {

    private final List<RtmpMessage> decoded = new ArrayList<RtmpMessage>();
    /**
     * Cast to ChunkDecoder so the tests can call doDecode themselves, with no session.
     */
    private final AMFProtocolCodecFactory.ChunkDecoder decoder =
            (AMFProtocolCodecFactory.ChunkDecoder) new AMFProtocolCodecFactory().getDecoder();

    /** AMF0 of Strings, Doubles, Booleans, nulls, Dates, Maps (as objects), Lists and raw byte[]. */
    public static byte[] amf(Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object value : values) {
            if (value instanceof String) {
                // Each value starts with its AMF0 type marker; writeUTF puts a two-byte big-endian
                // length before the bytes, the AMF0 short-string layout.
                out.write(2);
                out.writeUTF((String) value);
            } else if (value instanceof Double) {
                out.write(0);
                out.writeDouble((Double) value);
            } else if (value instanceof Boolean) {
                out.write(1);
                out.writeBoolean((Boolean) value);
            } else if (value == null) {
                out.write(5);
            } else if (value instanceof Date) {
                // Date: marker 11, the milliseconds as a double, then a two-byte time zone written
                // as zero.
                out.write(11);
                out.writeDouble(((Date) value).getTime());
                out.writeShort(0);
            } else if (value instanceof Map) {
                out.write(3);
                // Keys are written like strings without a marker, and each value is encoded by a
                // recursive call; the empty key 0,0 followed by end marker 9 closes the object.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.writeUTF((String) entry.getKey());
                    // entry.getValue() is a single Object, so varargs wraps it, and a null value
                    // comes out as marker 5.
                    out.write(amf(entry.getValue()));
                }
                out.write(new byte[] {0, 0, 9});
            } else if (value instanceof List) {
                out.write(10);
                // Strict array: a four-byte count, then toArray() is passed as the whole varargs
                // array, so each element gets its own marker.
                out.writeInt(((List<?>) value).size());
                out.write(amf(((List<?>) value).toArray()));
            } else {
                // Anything else must be a byte[] and is copied raw, which lets tests add markers
                // this helper lacks, such as the ECMA array and long string.
                out.write((byte[]) value);
            }
        }
        return bytes.toByteArray();
    }

    /** A chunk: basic header (one byte), the message header of the format, then the data. */
    public static byte[] chunk(int format, int chunkStream, int time, int length, int type, int stream,
            byte[] data, int from, int to) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The format takes the top two bits and the chunk stream id the low six, so only ids up to
        // 63 fit this one-byte form.
        out.write(format << 6 | chunkStream);
        if (format < 3) {
            // Formats 0 to 2 carry a three-byte time; the first test shows format 0 time is
            // absolute and formats 1 and 2 add it as a delta.
            out.write(new byte[] {(byte) (time >> 16), (byte) (time >> 8), (byte) time});
        }
        if (format < 2) {
            out.write(new byte[] {(byte) (length >> 16), (byte) (length >> 8), (byte) length, (byte) type});
        }
        if (format == 0) {
            // Only format 0 carries the message stream id, little-endian, hence reverseBytes
            // before the big-endian writeInt.
            out.writeInt(Integer.reverseBytes(stream));
        }
        out.write(data, from, to - from);
        return bytes.toByteArray();
    }

    public static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            bytes.write(part);
        }
        return bytes.toByteArray();
    }

    /** Decodes what it can and returns the number of bytes left for later. */
    private int feed(byte[]... parts) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(concat(parts));
        ProtocolDecoderOutput out = new ProtocolDecoderOutput() {
            public void write(Object message) {
                decoded.add((RtmpMessage) message);
            }

            public void flush() {
            }
        };
        // doDecode returns true while more may be decoded, so looping until false drains every
        // complete chunk; what stays in the buffer is the count returned.
        while (decoder.doDecode(null, in, out)) {
        }
        return in.remaining();
    }

    @Test
    public void chunkFormatsCarryTheHeaderOverAndAmf0Decodes() throws IOException {
        Map<String, Object> app = new LinkedHashMap<String, Object>();
        app.put("app", "live");
        app.put("fpad", Boolean.FALSE);
        app.put("none", null);
        app.put("list", Arrays.<Object>asList(1.0, "a"));
        app.put("when", new Date(86400000L));
        app.put("tcUrl", "rtmp://127.0.0.1/live/with/a/path/long/enough/to/need/a/second/chunk/of/the/body");
        byte[] ecma = {8, 0, 0, 0, 1, 0, 1, 'k', 2, 0, 1, 'v', 0, 0, 9};
        byte[] long12 = {12, 0, 0, 0, 2, 'h', 'i'};
        byte[] connect = amf("connect", 1.0, app, ecma, long12);
        byte[] meta = amf("onMeta", 2.0);
        int n = connect.length;
        // connect is longer than the default 128-byte chunk size, so it goes as a 128-byte format
        // 0 chunk plus a format 3 continuation. onMeta is then sent three times on the same chunk
        // stream: format 1 with delta 10 and type 18, format 2 with delta 5, and a bare format 3,
        // each reusing the header fields it omits.
        int left = feed(chunk(0, 3, 1000, n, 20, 1, connect, 0, 128), chunk(3, 3, 0, 0, 0, 0, connect, 128, n),
                chunk(1, 3, 10, meta.length, 18, 0, meta, 0, meta.length),
                chunk(2, 3, 5, 0, 0, 0, meta, 0, meta.length),
                chunk(3, 3, 0, 0, 0, 0, meta, 0, meta.length));

        assertEquals(0, left);
        assertEquals(4, decoded.size());
        RtmpMessage first = decoded.get(0);
        assertEquals("connect", first.getCommandName());
        assertEquals(1000, first.getTimestamp());
        assertEquals(1, first.getStreamId());
        Map<String, Object> ecmaMap = new LinkedHashMap<String, Object>();
        ecmaMap.put("k", "v");
        // The raw ECMA array decodes to the map {k=v} and the long string to "hi"; app compares by
        // Map.equals, so key order doesn't matter.
        assertEquals(Arrays.<Object>asList("connect", 1.0, app, ecmaMap, "hi"), first.getValues());
        // Times add up to 1000+10=1010, then +5=1015, and format 3 repeats the last delta for
        // 1020, that is 1005+5i; stream id 1 comes from the format 0 chunk, and type 18 gives no
        // command name.
        for (int i = 1; i < 4; i++) {
            RtmpMessage data = decoded.get(i);
            assertEquals(Arrays.<Object>asList("onMeta", 2.0), data.getValues());
            assertEquals(null, data.getCommandName());
            assertEquals(1, data.getStreamId());
            assertEquals(1005 + 5 * i, data.getTimestamp());
        }
    }

    @Test
    public void chunkSizeChangeLongIdExtendedTimeAndPartialChunk() throws IOException {
        byte[] body = new byte[300];
        body[299] = 7;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A Set Chunk Size message (type 1) whose body 0,0,1,0 is 256, so the 300-byte video body
        // below is cut at 256 instead of 128.
        out.write(chunk(0, 2, 0, 4, 1, 0, new byte[] {0, 0, 1, 0}, 0, 4));
        // format 0 on chunk stream 64 + 6, time 0xFFFFFF (extended), length 300, type 9, stream 1
        out.write(new byte[] {0, 6, -1, -1, -1, 0, 1, 44, 9, 1, 0, 0, 0});
        // Time FF FF FF in the header means the real timestamp follows as these four bytes.
        out.writeInt(0x1000000);
        out.write(body, 0, 256);
        // 0xC0 is format 3 with id 0, so the byte 6 again gives stream 70, and the extended
        // timestamp is repeated in this continuation.
        out.write(new byte[] {(byte) 0xC0, 6});
        out.writeInt(0x1000000);
        out.write(body, 256, 44);
        byte[] all = bytes.toByteArray();

        // The chunks take 16, 2+11+4+256=273 and 2+4+44=50 bytes; without the last byte the final
        // chunk is incomplete, so only the chunk-size message comes out and 49 bytes remain.
        assertEquals(49, feed(Arrays.copyOf(all, all.length - 1)));
        assertEquals(1, decoded.size());
        // The second feed passes the whole last chunk again; the decoder kept the first 256 body
        // bytes and the stream 70 header, so the message completes with nothing left.
        assertEquals(0, feed(Arrays.copyOfRange(all, all.length - 50, all.length)));
        assertEquals(2, decoded.size());
        RtmpMessage video = decoded.get(1);
        assertEquals(70, video.getChunkStreamId());
        assertEquals(0x1000000, video.getTimestamp());
        assertEquals(9, video.getType());
        assertEquals(1, video.getStreamId());
        // Type 9 is not AMF-decoded, so values stay null and only the raw body is kept;
        // body[299]=7 shows the second chunk's bytes landed at the end.
        assertEquals(null, video.getValues());
        assertEquals(7, video.getBody()[299]);
    }
}
