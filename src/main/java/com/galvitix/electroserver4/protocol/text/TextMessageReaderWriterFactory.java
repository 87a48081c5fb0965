/*
 * Supplies positional text readers and writers for string messages, and exposes the character set
 * read once from configuration.
 */
package com.galvitix.electroserver4.protocol.text;

import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageReaderWriterFactory;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.servers.config.ConfigurationBase;

import java.nio.charset.Charset;

public class TextMessageReaderWriterFactory implements MessageReaderWriterFactory<String>{

    /**
     * Read at construction; later calls return this same value without consulting the
     * configuration again.
     */
    private final Charset charset;
    
    public TextMessageReaderWriterFactory(ConfigurationBase configuration) {
        charset = configuration.getCharacterSet();
    }

    public Charset getCharacterSet() {
        return charset;
    }

    /**
     * Each call returns a new reader with its cursor at zero, so readers share no position.
     */
    public MessageReader newReader(String messageIn) {
        return new MessageStringReader(messageIn);
    }

    public MessageWriter<String> newWriter(int defaultMessageSize) {
        return new MessageStringWriter();
    }



}
