package com.galvitix.electroserver4;

import com.galvitix.electroserver4.entities.SecurityTokens;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.protocol.ClientProtocolHandler;
import com.galvitix.electroserver4.protocol.MessageClassification;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.binary.PrefixingByteBufferMessageWriter;
import com.galvitix.electroserver4.protocol.internal.ByteBufferMessageReader;
import com.galvitix.electroserver4.protocol.text.MessageStringReader;
import com.galvitix.electroserver4.protocol.text.MessageStringWriter;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.mina.common.ByteBuffer;

/**
 * A client on a plain socket, for what TestClient's chain can't carry: the hand-coded key-exchange
 * frames, the encrypted framing, the raw policy reply and HTTP. Messages are written and read with
 * the project's writers, readers and the codecs of ClientProtocolHandler. With a key set, frames are
 * encrypted as the gateway expects them: text in Base64 before its zero byte; binary with the length
 * in clear on the way in, and the whole frame, length included, encrypted on the way out.
 */
public class RawClient {

    private static final ClientProtocolHandler CODECS = new ClientProtocolHandler();
    private final Charset charset = new GatewayConfiguration().getCharacterSet();
    private final boolean text;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private byte[] key;
    private byte[] inputVector;
    private byte[] outputVector;

    public RawClient(int port, boolean text) throws IOException {
        this.text = text;
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    public MessageWriter<?> writer() {
        return text ? new MessageStringWriter() : new PrefixingByteBufferMessageWriter(64, charset);
    }

    /**
     * A message and its header as its codec writes them.
     */
    public MessageWriter<?> writer(ClientMessage message) {
        MessageWriter<?> writer = writer();
        CODECS.getMessageEncoder(message.getMessageType()).encode(writer, message);
        return writer;
    }

    /**
     * The frame of what the writer holds, encrypted when a key is set.
     */
    public byte[] frame(MessageWriter<?> writer) {
        if (text) {
            byte[] payload = ((String) writer.getMessage()).getBytes(charset);
            if (key != null) {
                payload = Base64.encodeBytes(crypt(payload, 0, outputVector, true), 8).getBytes(StandardCharsets.US_ASCII);
            }
            byte[] frame = new byte[payload.length + 1];
            System.arraycopy(payload, 0, frame, 0, payload.length);
            return frame;
        }
        ByteBuffer buffer = (ByteBuffer) writer.getMessage();
        byte[] frame = new byte[buffer.remaining()];
        buffer.get(frame);
        return key == null ? frame : crypt(frame, 4, outputVector, true);
    }

    public void send(ClientMessage message) throws IOException {
        write(frame(writer(message)));
    }

    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /**
     * Turns the cipher on with the key agreed in the exchange (null turns it off).
     */
    public void setKey(byte[] sharedKey) {
        key = sharedKey == null ? null : SecurityTokens.to128Bits(sharedKey);
        inputVector = key == null ? null : key.clone();
        outputVector = key == null ? null : key.clone();
    }

    /**
     * The next frame, decrypted, as a reader at its first field.
     */
    public MessageReader read() throws IOException {
        if (text) {
            byte[] payload = readUntil(new byte[]{0});
            if (key != null) {
                payload = crypt(Base64.decode(payload, 0, payload.length), 0, inputVector, false);
            }
            return new MessageStringReader(new String(payload, charset));
        }
        byte[] length = new byte[4];
        in.readFully(length);
        if (key != null) {
            length = crypt(length, 0, inputVector, false);
        }
        byte[] payload = new byte[ByteBuffer.wrap(length).getInt()];
        in.readFully(payload);
        if (key != null) {
            payload = crypt(payload, 0, inputVector, false);
        }
        return new ByteBufferMessageReader(ByteBuffer.wrap(payload), charset);
    }

    /**
     * The next message, read as the gateway's ProtocolFilter reads one.
     */
    public Message receive() throws IOException {
        MessageReader reader = read();
        MessageType type = MessageType.findEnumByIndicator(reader.nextCharacter());
        int messageNumber = reader.nextInteger(4);
        int requestId = type.getClassification() == MessageClassification.Response && type != MessageType.ConnectionResponse ? reader.nextInteger(4) : -1;
        Message message = CODECS.getMessageDecoder(type).decode(reader);
        message.setMessageNumber(messageNumber);
        message.setRequestId(requestId);
        return message;
    }

    public <T extends Message> T receive(Class<T> type) throws IOException {
        Message message;
        while (!type.isInstance(message = receive())) {
            // passed over
        }
        return type.cast(message);
    }

    /**
     * The bytes up to the end mark, without it: the raw policy reply, or an HTTP response head.
     */
    public byte[] readUntil(byte[] end) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < end.length) {
            int b = in.readUnsignedByte();
            matched = b == end[matched] ? matched + 1 : (b == end[0] ? 1 : 0);
            bytes.write(b);
        }
        byte[] all = bytes.toByteArray();
        return Arrays.copyOf(all, all.length - end.length);
    }

    public String readHttpHead() throws IOException {
        return new String(readUntil("\r\n\r\n".getBytes(StandardCharsets.US_ASCII)), StandardCharsets.US_ASCII);
    }

    public DataInputStream in() {
        return in;
    }

    /**
     * True once the server has closed the connection.
     */
    public boolean isClosedByServer() throws IOException {
        return in.read() == -1;
    }

    public void close() throws IOException {
        socket.close();
    }

    /**
     * The gateway's cipher: each byte is mixed with the state vector and the key, and the state
     * takes in the ciphertext byte. The first skip bytes pass in clear.
     */
    private byte[] crypt(byte[] input, int skip, byte[] sv, boolean write) {
        byte[] output = input.clone();
        for (int i = skip; i < input.length; i++) {
            output[i] = (byte) (input[i] ^ sv[1] ^ key[sv[0] & 0x0F]);
            System.arraycopy(sv, 1, sv, 0, sv.length - 1);
            sv[sv.length - 1] = write ? output[i] : input[i];
        }
        return output;
    }
}
