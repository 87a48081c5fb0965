/*
 * Two integration tests share one standalone server, started once before the class and stopped
 * after it. The first has a binary client and a text client in one room, each hearing what the
 * other says. The second runs a hand-built Diffie-Hellman exchange on a raw connection, turns
 * encryption on, logs in encrypted, turns encryption off and asks for the user count in plain,
 * once on each listener and then once more on binary. assertHears drains public-message events
 * until the wanted text arrives, and readHeader consumes the header of a key-exchange reply so
 * that the caller can read the numbers that follow it.
 */
package com.galvitix.electroserver4.servers.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.RawClient;
import com.galvitix.electroserver4.Rooms;
import com.galvitix.electroserver4.TestClient;
import com.galvitix.electroserver4.TestServer;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.client.event.ClientEncryptionStateChangeEvent;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientPublicMessageEvent;
import com.galvitix.electroserver4.messages.client.request.ClientGetUserCountRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetUserCountResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A binary client chatting with a text client, and the Diffie-Hellman key exchange with encryption
 * on and off on both protocols.
 */
public class BinaryAndEncryptedClientsTest {

    /**
     * Shared by both tests, so a test must leave the server able to accept new connections.
     */
    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        // startStandalone returns the server it started, which is what gets kept here.
        server = new TestServer().startStandalone();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Takes public-message events one at a time and discards each whose text differs, so an echo
     * or an earlier message is not a failure; it returns only after an event with exactly this
     * text has been taken.
     */
    private static void assertHears(TestClient client, String text) throws InterruptedException {
        while (!text.equals(client.expect(ClientPublicMessageEvent.class).getMessage())) {
            // the client's own message, or an earlier one
        }
    }

    @Test
    public void binaryClientChatsWithTextClientInOneRoom() throws Exception {
        // The text client creates the room, and the join event it gets back is what Rooms.join and
        // Rooms.say later use to address that room.
        TestClient tess = TestClient.loggedIn(server.textPort, "tess");
        ClientJoinRoomEvent room = Rooms.create(tess, Rooms.request("Mixed", "Lounge"));

        // On the binary port the connection response has to be read before the login is sent.
        TestClient bert = TestClient.binary(server.binaryPort);
        assertTrue(bert.expect(ClientConnectionResponseMessage.class).isSuccessful());
        assertTrue(bert.login("bert").isSuccessful());
        // Joining through the text client's room event puts both clients in the same room, which
        // the room name confirms.
        assertEquals("Lounge", Rooms.join(bert, room).getRoomName());

        // Messages cross between the protocols in both directions, and each side checks that it
        // receives the other's text.
        bert.send(Rooms.say(room, "hello from binary"));
        assertHears(tess, "hello from binary");
        tess.send(Rooms.say(room, "hello from text"));
        assertHears(bert, "hello from text");
    }

    @Test
    public void keyExchangeThenEncryptedMessagesBothWaysOnBinaryAndText() throws Exception {
        // binary, text, then binary again taking the prime and base from the connection response
        for (int pass = 0; pass < 3; pass++) {
            // Pass 1 uses the text listener and passes 0 and 2 use the binary listener.
            boolean text = pass == 1;
            RawClient client = new RawClient(text ? server.textPort : server.binaryPort, text);
            ClientConnectionResponseMessage connection = client.receive(ClientConnectionResponseMessage.class);
            assertTrue(connection.isSuccessful());
            // No key has been exchanged yet, so the server must refuse the switch with
            // InvalidCryptoState.
            client.send(new ClientEncryptionStateChangeEvent(true));
            assertEquals(ErrorType.InvalidCryptoState, client.receive(ClientGenericErrorResponseMessage.class).getErrorType());

            // The numbers from the connection response are used only on pass 2; on passes 0 and 1
            // the DHPublicNumbers reply replaces them.
            BigInteger base = new BigInteger(connection.getBase());
            BigInteger prime = new BigInteger(connection.getPrime());
            if (pass < 2) {
                // The frame is built by hand: the type indicator, then 0 written with width 4,
                // then the framing for this client's protocol.
                MessageWriter<?> initiate = client.writer();
                initiate.writeCharacter(MessageType.DHInitiate.getIndicator());
                initiate.writeInteger(0, 4);
                client.write(client.frame(initiate));
                MessageReader numbers = readHeader(client, MessageType.DHPublicNumbers);
                base = new BigInteger(numbers.nextPrefixedString(2));
                prime = new BigInteger(numbers.nextPrefixedString(2));
            }
            // A random 64-bit value plus one, so the secret is at least 1 and at most 2^64.
            BigInteger secret = new BigInteger(64, new SecureRandom()).add(BigInteger.ONE);
            MessageWriter<?> modulus = client.writer();
            modulus.writeCharacter(MessageType.DHSharedModulusRequest.getIndicator());
            modulus.writeInteger(0, 4);
            // Sends base^secret mod prime as decimal text; for example, with prime 23, base 5 and
            // secret 6 this is 8.
            modulus.writeString(base.modPow(secret, prime).toString());
            client.write(client.frame(modulus));
            BigInteger serverNumber = new BigInteger(readHeader(client, MessageType.DHSharedModulusResponse).nextPrefixedString(2));

            // Both sides reach the same value: continuing the example, if the server's secret is
            // 15 it sends 19, and 19^6 mod 23 = 2, which equals 8^15 mod 23.
            BigInteger sharedSecret = serverNumber.modPow(secret, prime);
            assertTrue("shared secret " + sharedSecret, sharedSecret.signum() > 0);
            // The enable event goes out before the key is set, so it travels in plain, while the
            // login after it is encrypted; the echoed user name shows that the round trip decoded.
            client.send(new ClientEncryptionStateChangeEvent(true));
            client.setKey(sharedSecret.toByteArray());
            ClientLoginRequestMessage login = new ClientLoginRequestMessage(MessageType.ClientLoginRequest);
            login.setMessageNumber(0);
            login.setUserName("secret " + pass);
            login.setProtocol(text ? Protocol.PositionalText : Protocol.Binary);
            client.send(login);
            assertEquals(login.getUserName(), client.receive(ClientLoginResponseMessage.class).getUserName());

            // The disable event is still sent with the key set, and the key is cleared only after
            // it, so the count request goes out in plain.
            client.send(new ClientEncryptionStateChangeEvent(false));
            client.setKey(null);
            ClientGetUserCountRequestMessage count = new ClientGetUserCountRequestMessage();
            count.setMessageNumber(1);
            client.send(count);
            // At least this client is logged in, so the count must be above zero.
            assertTrue(client.receive(ClientGetUserCountResponseMessage.class).getCount() > 0);
            // Each pass opens its own connection, and closing it here keeps the three exchanges
            // apart.
            client.close();
        }
    }

    /**
     * A key-exchange reply, which no client codec reads: its type, then message number and request
     * id, both unset.
     */
    private static MessageReader readHeader(RawClient client, MessageType type) throws Exception {
        MessageReader reader = client.read();
        assertEquals(type.getIndicator(), reader.nextCharacter());
        reader.nextInteger(4);
        reader.nextInteger(4);
        // The returned reader stands at the first body field, which callers read with
        // nextPrefixedString(2).
        return reader;
    }
}
