/*
 * Runs the RTMP proxy between a client socket and a media-server thread on a free local port, then
 * checks that bytes pass unchanged both ways and that decoded commands reach the PacketLogger log.
 * A test appender fills lines from whichever thread logs, and assertLogged polls that list because
 * logging can lag the socket traffic. Client and media thread keep the handshake order: C0 and C1
 * up, S0, S1, S2 and a reply down, then C2 and the commands up.
 */
package com.galvitix.electroserver4.protocol.rtmp.proxy;

import static com.galvitix.electroserver4.protocol.rtmp.AMFProtocolCodecFactoryTest.amf;
import static com.galvitix.electroserver4.protocol.rtmp.AMFProtocolCodecFactoryTest.chunk;
import static com.galvitix.electroserver4.protocol.rtmp.AMFProtocolCodecFactoryTest.concat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.galvitix.electroserver4.protocol.rtmp.PacketLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class RtmpProxyTest {

    /**
     * Synchronized because the appender adds from proxy threads while the test thread reads.
     */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    private static byte[] random(Random random, int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        // First byte 3 is the RTMP version byte, so the buffers that lead a handshake are valid C0
        // and S0.
        bytes[0] = 3;
        return bytes;
    }

    private void assertLogged(String regex) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 seconds; the loop holds the list's lock, as
        // iterating a synchronizedList requires.
        for (int i = 0; i < 100; i++) {
            synchronized (lines) {
                for (String line : lines) {
                    if (line.matches(regex)) {
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        fail(regex + " not in " + lines);
    }

    /**
     * Client and media server stand-ins exchange the handshake, then connect and play one way and a
     * _result the other way, through the proxy on 127.0.0.1:1935.
     */
    @Test(timeout = 20000)
    public void forwardsBytesUnchangedAndLogsDecodedCommands() throws Exception {
        // The shipped log4j.properties lets PacketLogger's info lines through.
        Logger.getLogger(PacketLogger.class).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                lines.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        // A fixed seed keeps the handshake bytes the same on every run.
        Random random = new Random(4);
        // 1537 bytes: the one-byte C0 plus the 1536-byte C1.
        final byte[] c0c1 = random(random, 1537);
        byte[] connect = amf("connect", 1.0, Collections.singletonMap("app", "live"));
        byte[] play = amf("play", 0.0, null, "movie");
        // C2 followed by connect on chunk stream 3 and play for stream 1 on chunk stream 8, each a
        // single format 0 chunk.
        final byte[] clientSends = concat(random(random, 1536),
                chunk(0, 3, 0, connect.length, 20, 0, connect, 0, connect.length),
                chunk(0, 8, 0, play.length, 20, 1, play, 0, play.length));
        byte[] result = amf("_result", 1.0, null, Collections.singletonMap("code", "NetConnection.Connect.Success"));
        // 3073 = S0 (1) + S1 (1536) + S2 (1536), then the _result chunk.
        final byte[] reply = concat(random(random, 3073), chunk(0, 3, 0, result.length, 20, 0, result, 0, result.length));

        // Port 0 picks a free port, bound to loopback with a backlog of one.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final byte[] serverGot = new byte[c0c1.length + clientSends.length];
        Thread media = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    in.readFully(serverGot, 0, c0c1.length);
                    socket.getOutputStream().write(reply);
                    in.readFully(serverGot, c0c1.length, clientSends.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        media.start();

        // The client connects to the proxy on port 1935 right after main returns.
        RtmpProxy.main("127.0.0.1", String.valueOf(server.getLocalPort()));
        Socket client = new Socket("127.0.0.1", 1935);
        client.getOutputStream().write(c0c1);
        byte[] clientGot = new byte[reply.length];
        new DataInputStream(client.getInputStream()).readFully(clientGot);
        client.getOutputStream().write(clientSends);
        // join returns once the media thread has read every byte the client sent.
        media.join();

        assertArrayEquals(reply, clientGot);
        assertArrayEquals(concat(c0c1, clientSends), serverGot);
        // "in" lines are client to server and "out" lines server to client; the play command also
        // gives a line naming RtmpPlayVideo.
        assertLogged("in \\S+ RTMP type 20 chunk stream 3 stream 0 time 0: \\[connect, 1.0, \\{app=live\\}\\]");
        assertLogged("in \\S+ RTMP type 20 chunk stream 8 stream 1 time 0: \\[play, 0.0, null, movie\\]");
        assertLogged("in \\S+ RtmpPlayVideo");
        assertLogged("out \\S+ RTMP .*\\[_result, 1.0, null, \\{code=NetConnection.Connect.Success\\}\\]");
        client.close();
        server.close();
    }
}
