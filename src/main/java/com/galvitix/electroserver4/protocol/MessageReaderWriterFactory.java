package com.galvitix.electroserver4.protocol;

import java.nio.charset.Charset;

/**
 *  - Interface method to connect different protocols of messaging.
 */
public interface MessageReaderWriterFactory<T> {

    /**
     *   - Returns a new reader object specific to the implementation.
     */
    MessageReader newReader(T messageIn);

    /**
     *  - Returns writer specific to the implementation.
     */
    MessageWriter<T> newWriter(int defaultMessageSize);

    /**
     * - Returns the character set used by this factory
     */
    Charset getCharacterSet();
}
