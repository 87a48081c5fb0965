/*
 * Converts between raw transport data and Message objects inside a MINA filter chain. On receive
 * it reads the indicator character to pick a MessageType and reads the message number and, for
 * most responses, a request ID. It then hands the rest of the reader to that type's decoder from
 * ProtocolHandler. On write it encodes each ClientMessage with that type's encoder and forwards
 * the writer's output. The last received type and request ID stay on the session as attributes.
 */
package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;

/**
 * Encodes outgoing ClientMessages and decodes incoming raw data. Both directions need the session
 * attribute keyed by the name of MessageReaderWriterFactory.
 */
public class ProtocolFilter extends IoFilterAdapter {

    private final ProtocolHandler handler;

    public ProtocolFilter(final ProtocolHandler handler) {
        this.handler = handler;
    }

    @Override
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
        // Anything that is not a ClientMessage is forwarded unchanged.
        if(!(writeRequest.getMessage() instanceof ClientMessage)) {
            nextFilter.filterWrite(session, writeRequest);
            return;
        }

        final MessageReaderWriterFactory readerWriterFactory = (MessageReaderWriterFactory) session.getAttribute(MessageReaderWriterFactory.class.getName());
        final ClientMessage message = (ClientMessage) writeRequest.getMessage();
        final MessageType type = message.getMessageType();
        final MessageEncoder messageEncoder = this.handler.getMessageEncoder(type);
        final MessageWriter writer;
        if(type == MessageType.CrossDomainResponse) {
            final Object nullTerminatedSetting = session.getAttribute("cross domain null terminated");
            // Null termination is on when the attribute is missing or equals Boolean.TRUE.
            // Boolean.FALSE, or any other value such as the String "true", turns it off.
            writer = new CrossDomainResponseWriter(messageEncoder.getDefaultMessageSize(), readerWriterFactory.getCharacterSet(), null == nullTerminatedSetting || Boolean.TRUE.equals(nullTerminatedSetting));
        } else {
            writer = readerWriterFactory.newWriter(messageEncoder.getDefaultMessageSize());
        }
        messageEncoder.encode(writer, message);
        final Object messageOut = writer.getMessage();
        // The new request keeps the original future, so whoever waits on the write is notified
        // when the encoded data goes out.
        final WriteRequest newWriteRequest = new WriteRequest(messageOut, writeRequest.getFuture());
        if (message.isDisconnectClientAfterSending()) {
            // The CLOSE listener closes the session once this write completes.
            newWriteRequest.getFuture().addListener(IoFutureListener.CLOSE);
        }

        nextFilter.filterWrite(session, newWriteRequest);
    }

    @Override
    public void messageReceived(NextFilter nextFilter, IoSession session, Object messageIn) throws Exception {
        if(messageIn instanceof Message) {
            // this is not a normal message case, a message was processed that didn't come from the network so don't process it
            nextFilter.messageReceived(session, messageIn);
            return;
        }

        final MessageReaderWriterFactory readerWriterFactory = (MessageReaderWriterFactory) session.getAttribute(MessageReaderWriterFactory.class.getName());
        final MessageReader reader = readerWriterFactory.newReader(messageIn);
        final char indicator = reader.nextCharacter();
        final MessageType type = MessageType.findEnumByIndicator(indicator);
        // The type is stored before the Unknown and cross-domain checks, so the session holds it
        // even for messages that then throw or stop here.
        session.setAttribute(Constants.MESSAGE_TYPE, type);
        // findEnumByIndicator already throws for unmapped characters, so only the indicator
        // belonging to Unknown reaches this branch.
        if(type == MessageType.Unknown) {
            throw new RuntimeException("Failed to determine message type for message '" + messageIn + "' where the indicator character is '" + indicator + "'");
        } else if(type == MessageType.CrossDomainRequest) {
            // cross-domain requests are not decoded or passed down the chain
            return;
        }

        final MessageDecoder decoder = this.handler.getMessageDecoder(type);
        final int messageNumber = reader.nextInteger(MessageConstants.MESSAGE_NUMBER_LENGTH);
        // A value of -1 means no request ID. Requests, events and ConnectionResponse keep this
        // value.
        int requestId = -1;
        if (type.getClassification() == MessageClassification.Response && type != MessageType.ConnectionResponse) {
            // connection responses carry no request ID
            try {
                requestId = reader.nextInteger(MessageConstants.REQUEST_ID_LENGTH);
            } catch(RuntimeException e) {
                throw new RuntimeException("Unable to read request ID from " + type + " via " + reader, e);
            }
        }

        // This attribute is overwritten on every decoded message, so it holds only the latest
        // message's value.
        session.setAttribute(Constants.REQUEST_ID, requestId);

        // The reader has already passed the indicator, message number and any request ID, so the
        // decoder starts at the body.
        final Message message = decoder.decode(reader);
        message.setMessageNumber(messageNumber);
        message.setRequestId(requestId);
        nextFilter.messageReceived(session, message);
    }
}
