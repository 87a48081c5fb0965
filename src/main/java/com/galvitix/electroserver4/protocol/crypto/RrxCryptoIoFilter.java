/*
 * XOR-encrypts outgoing writes and decrypts incoming buffers using the key and the per-direction
 * byte vectors held in the client's SecurityTokens. Both directions run through crypt, which mixes
 * each byte with the vector and one key byte, then shifts the vector and appends the ciphertext
 * byte. The vector state therefore chains across messages, and both peers must process bytes in
 * the same order to stay in step.
 */
package com.galvitix.electroserver4.protocol.crypto;

import com.galvitix.electroserver4.entities.SecurityTokens;
import com.galvitix.electroserver4.protocol.MessageReaderWriterFactory;
import com.galvitix.electroserver4.servers.gateway.Clients;

import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * <p>
 * Encrypts and decrypts incoming and outgoing messages with XOR. The symmetric keys are produced by a Diffie-Hellman
 * key exchange.
 * </p>
 * 
 * @see com.galvitix.electroserver4.protocol.crypto.DHKeyExchangeIoFilter
 * @see org.apache.mina.common.IoFilter
 * @see org.apache.mina.common.IoFilterAdapter
 */
public class RrxCryptoIoFilter extends IoFilterAdapter {
    
    @Override
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
        Object message = writeRequest.getMessage();
        // the text protocol writes strings; they are encrypted as bytes in its charset
        ByteBuffer input = message instanceof String ? ByteBuffer.wrap(((String) message).getBytes(charset(session))) : (ByteBuffer) message;
        SecurityTokens st = getSecurityTokens(session);
        ByteBuffer buf = crypt(input, true, st, st.getOutputVector());
        nextFilter.filterWrite(session, new WriteRequest(buf, writeRequest.getFuture()));
    }

    @Override
    public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
        ByteBuffer input = (ByteBuffer) message;
        SecurityTokens st = getSecurityTokens(session);
        ByteBuffer buf = crypt(input, false, st, st.getInputVector());
        // behind base64 is the text protocol, which reads strings
        nextFilter.messageReceived(session, session.getFilterChain().contains("base64") ? buf.getString(charset(session).newDecoder()) : buf);
    }
    
    /**
     * The key index comes from the low four bits of sv[0], so only key bytes 0 to 15 are used and
     * the key must hold at least 16 bytes. For example, with sv[0] = 0x23 and sv[1] = 0x41, kp is
     * 3 and the output is input ^ 0x41 ^ key[3].
     */
    private ByteBuffer crypt(ByteBuffer input, boolean write, SecurityTokens st, byte[] sv) {
        int len = input.remaining();
        boolean pad = len % 2 == 1;
        ByteBuffer buf = ByteBuffer.allocate(len + (pad ? 1 : 0));
        while (len-- > 0) {
            int kp = sv[0] & 0x0F;
            byte inputByte = input.get();
            byte outputByte = (byte)(inputByte ^ sv[1] ^ st.getKey()[kp]);
            buf.put(outputByte);
            // Shifts the vector left by one, dropping sv[0] and freeing the last slot for the
            // feedback byte.
            System.arraycopy(sv, 1, sv, 0, sv.length - 1);
            // Writing feeds back the output byte and reading feeds back the input byte, so both
            // sides push the same ciphertext byte into their vectors.
            if (write) {
                sv[sv.length - 1] = outputByte;
            } else {
                sv[sv.length - 1] = inputByte;
            }
        }
        // Flipping sets the limit at the bytes actually written, so the result holds exactly len
        // bytes.
        return buf.flip();
    }
    
    /**
     * Requires the session to be registered in Clients with security tokens already set.
     */
    private static SecurityTokens getSecurityTokens(IoSession session) {
        return Clients.get(session).getSecurityTokens();
    }

    /**
     * Reads the reader/writer factory stored under its class name as a session attribute; that
     * attribute must be present for the cast and call to succeed.
     */
    private static Charset charset(IoSession session) {
        return ((MessageReaderWriterFactory<?>) session.getAttribute(MessageReaderWriterFactory.class.getName())).getCharacterSet();
    }

}
