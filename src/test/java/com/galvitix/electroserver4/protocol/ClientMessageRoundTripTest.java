/*
 * Round-trips a ClientPublicMessageEvent through ProtocolFilter once with the text protocol and
 * once with the binary one, with no network. roundTrip puts the chosen factory in a session and
 * calls filterWrite, capturing what the filter hands to the next filter. It strips the binary
 * length prefix, passes the result to messageReceived, and captures the decoded message. A
 * one-element array, written by the NextFilter proxy, carries the value between the two
 * directions, and a map backs the IoSession proxy's attributes.
 */
package com.galvitix.electroserver4.protocol;

import static org.junit.Assert.assertEquals;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.Number;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.messages.client.event.ClientPublicMessageEvent;
import com.galvitix.electroserver4.protocol.binary.ByteBufferMessageReaderWriterFactory;
import com.galvitix.electroserver4.protocol.text.TextMessageReaderWriterFactory;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter.NextFilter;
import org.apache.mina.common.IoFilter.WriteRequest;
import org.apache.mina.common.IoSession;
import org.junit.Test;

/**
 * Client messages written and read back through ProtocolFilter with the codecs of
 * ClientProtocolHandler, over the text and the binary readers and writers.
 */
public class ClientMessageRoundTripTest {

    /**
     * One default configuration is shared by both factories.
     */
    private static final GatewayConfiguration CONFIGURATION = new GatewayConfiguration();
    /**
     * Text first, then binary. Each protocol gets the same esObject.
     */
    private static final List<MessageReaderWriterFactory<?>> PROTOCOLS = Arrays.<MessageReaderWriterFactory<?>>asList(
            new TextMessageReaderWriterFactory(CONFIGURATION), new ByteBufferMessageReaderWriterFactory(CONFIGURATION));

    private final ProtocolFilter filter = new ProtocolFilter(new ClientProtocolHandler());

    @Test
    public void publicMessageEventWithEveryDataType() throws Exception {
        // One entry for every value type, with negatives and boundary values such as
        // Long.MAX_VALUE, 127 and -1 in a byte array, and 300 in a short array, which is out of
        // byte range.
        EsObject esObject = new EsObject();
        esObject.setInteger("integer", -42);
        esObject.setString("string", "hello world");
        esObject.setDouble("double", 3.25);
        esObject.setFloat("float", 1.5f);
        esObject.setBoolean("boolean", true);
        esObject.setByte("byte", (byte) -5);
        esObject.setChar("character", 'x');
        esObject.setLong("long", -1234567890123L);
        esObject.setShort("short", (short) -3);
        esObject.setNumber("number", 2.5);
        esObject.setEsObject("esObject", new EsObject("inner", "value"));
        esObject.setEsObjectArray("esObjectArray", new EsObject[]{new EsObject("a", 1), new EsObject("b", true)});
        esObject.setIntegerArray("integerArray", new int[]{1, -2});
        esObject.setStringArray("stringArray", new String[]{"one", "two"});
        esObject.setDoubleArray("doubleArray", new double[]{0.5, -7.0});
        esObject.setFloatArray("floatArray", new float[]{0.25f, 8f});
        esObject.setBooleanArray("booleanArray", new boolean[]{true, false});
        esObject.setByteArray("byteArray", new byte[]{0, -1, 127});
        esObject.setCharArray("characterArray", new char[]{'q', 'z'});
        esObject.setLongArray("longArray", new long[]{Long.MAX_VALUE, -1});
        esObject.setShortArray("shortArray", new short[]{300, -300});
        esObject.setNumberArray("numberArray", new Number[]{new Number(1), new Number(-0.5)});

        for (MessageReaderWriterFactory<?> protocol : PROTOCOLS) {
            // A fresh event for each protocol, so nothing from the first round trip carries over.
            ClientPublicMessageEvent event = new ClientPublicMessageEvent();
            event.setZoneId(3);
            event.setRoomId(4);
            event.setUserId(99);
            event.setUserNameIncluded(true);
            event.setUserName("bob");
            event.setMessage("hi all");
            event.setEsObject(esObject);

            ClientPublicMessageEvent read = (ClientPublicMessageEvent) roundTrip(protocol, event);
            assertEquals(3, read.getZoneId());
            assertEquals(4, read.getRoomId());
            assertEquals(99, read.getUserId());
            assertEquals("bob", read.getUserName());
            assertEquals("hi all", read.getMessage());
            // toString names the type and the value of every entry, nested ones included, in order.
            assertEquals(esObject.toString(), read.getEsObject().toString());
        }
    }

    /**
     * Encodes the message as the gateway writes it and decodes what came out as the gateway reads
     * it. A binary frame's length prefix is checked and stripped, as PrefixedByteBufferDecoder does.
     */
    private Message roundTrip(MessageReaderWriterFactory<?> protocol, ClientMessage message) throws Exception {
        // An anonymous class can capture only effectively final locals, so the captured value goes
        // into this array's single slot.
        final Object[] passed = new Object[1];
        NextFilter next = proxy(NextFilter.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("filterWrite")) {
                    // On write, the encoded output sits in the WriteRequest. On read, the decoded
                    // message is the second argument.
                    passed[0] = ((WriteRequest) args[1]).getMessage();
                } else if (method.getName().equals("messageReceived")) {
                    passed[0] = args[1];
                }
                return null;
            }
        });
        final Map<String, Object> attributes = new HashMap<String, Object>();
        // setAttribute stores into the map, and every other call returns the entry for its first
        // argument as a string key. A session method called with no arguments would throw
        // NullPointerException here.
        IoSession session = proxy(IoSession.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("setAttribute")) {
                    return attributes.put((String) args[0], args[1]);
                }
                return attributes.get((String) args[0]);
            }
        });
        // The protocol for this round trip goes into the session under the factory interface's
        // class name.
        session.setAttribute(MessageReaderWriterFactory.class.getName(), protocol);

        filter.filterWrite(next, session, new WriteRequest(message));
        Object wire = passed[0];
        if (wire instanceof ByteBuffer) {
            ByteBuffer frame = (ByteBuffer) wire;
            // Java evaluates arguments left to right, so remaining() still counts the four prefix
            // bytes. A 30-byte frame must therefore carry 26 in its prefix.
            assertEquals(frame.remaining() - 4, frame.getInt());
            // getInt moved the position past the prefix, so the slice holds only the payload. Text
            // output is passed on unchanged.
            wire = frame.slice();
        }
        // The same proxy is reused, and the decoded message overwrites the encoded output in the
        // slot.
        filter.messageReceived(next, session, wire);
        return (Message) passed[0];
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // cast checks the proxy against the requested type, so the generic result needs no
        // unchecked cast.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
