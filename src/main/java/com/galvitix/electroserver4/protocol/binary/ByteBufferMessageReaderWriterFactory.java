/*
 * Creates message readers and writers over MINA byte buffers, all using the character set taken
 * from the gateway configuration.
 */
package com.galvitix.electroserver4.protocol.binary;

import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageReaderWriterFactory;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.internal.ByteBufferMessageReader;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;

public class ByteBufferMessageReaderWriterFactory implements MessageReaderWriterFactory<ByteBuffer> {
    private final GatewayConfiguration configuration;

    public ByteBufferMessageReaderWriterFactory(GatewayConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public Charset getCharacterSet() {
        // The charset is read from the configuration on each call rather than stored in this
        // factory.
        return configuration.getCharacterSet();
    }

    @Override
    public MessageReader newReader(ByteBuffer messageIn) {
        return new ByteBufferMessageReader(messageIn, configuration.getCharacterSet());
    }

    @Override
    public MessageWriter<ByteBuffer> newWriter(int defaultMessageSize) {
        // The writer reserves a four-byte length slot ahead of the body, matching the framing that
        // PrefixedByteBufferDecoder reads. defaultMessageSize covers only the body.
        return new PrefixingByteBufferMessageWriter(defaultMessageSize, configuration.getCharacterSet());
    }
}
