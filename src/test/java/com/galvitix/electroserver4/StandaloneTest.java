/*
 * Each test builds and stops its own TestServer: a standalone start where a text client connects
 * and logs in, a registry-only start whose web listener serves a file written under webapps, and a
 * run of Tester's main with standard error captured. Stopping in finally releases ports and the
 * fixture's home even when an assertion fails.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.utils.FileTools;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Registry and gateway in one JVM, behind the licence, and the web listener.
 */
public class StandaloneTest {

    @Test
    public void clientsConnectAndLogInThenTheStopFreesThePorts() throws Exception {
        TestServer server = new TestServer().startStandalone();
        try {
            TestClient alice = TestClient.text(server.textPort);
            // The server answers the connection itself before any request, so this response is the
            // first thing read.
            assertTrue(alice.expect(ClientConnectionResponseMessage.class).isSuccessful());
            ClientLoginResponseMessage login = alice.login("alice");
            assertTrue(login.isSuccessful());
            assertEquals("alice", login.getUserName());
        } finally {
            server.stop();
        }
        // Binding a new socket throws if any listener still holds its port, so this loop proves
        // the stop freed all four.
        for (int port : new int[]{server.textPort, server.binaryPort, server.httpPort, server.webPort}) {
            new ServerSocket(port).close();
        }
    }

    @Test
    public void theWebListenerServesWebapps() throws Exception {
        // The path is relative to the working directory, and the finally block deletes the whole
        // webapps tree again.
        File site = new File("webapps/site");
        site.mkdirs();
        Files.write(new File(site, "hello.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // startRegistry puts webPort into every configured web listener, so the registry alone is
        // enough to serve the file.
        TestServer server = new TestServer().startRegistry(true);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.webPort + "/site/hello.txt").openConnection();
            assertEquals(200, connection.getResponseCode());
            InputStream in = connection.getInputStream();
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            server.stop();
            FileTools.deleteDirectoryTree(new File("webapps"));
        }
    }

    @Test
    public void testerPrintsItsBanner() throws Exception {
        java.io.PrintStream original = System.err;
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        // Standard error is swapped for a buffer and restored in finally, so later tests print
        // normally even if main throws.
        System.setErr(new java.io.PrintStream(err, true));
        try {
            Tester.main(new String[0]);
        } finally {
            System.setErr(original);
        }
        assertTrue(err.toString().startsWith("Running Tester"));
    }
}
