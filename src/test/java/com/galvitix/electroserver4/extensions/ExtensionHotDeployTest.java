/*
 * Runs a full standalone TestServer with extension hot deploy switched on and a sweep interval of
 * 1. The extension HotExt, written under extensions/HotExt, supplies a server plugin "Hot" and the
 * room plugin "HotRoom" of a persistent room in zone Lobby. The test rewrites the script so it
 * reports version "2", then polls until both plugins answer with it and the room exists again. It
 * then deletes the extensions directory and polls until the plugin is gone. Throughout, it watches
 * the server's temp directory: one deployed copy at start, that copy gone after the reload, and
 * nothing left after removal.
 */
package com.galvitix.electroserver4.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.TestClient;
import com.galvitix.electroserver4.TestServer;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientPluginMessageEvent;
import com.galvitix.electroserver4.messages.client.request.ClientInvokePluginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.utils.FileTools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Hot deploy behind the licence: with hot deploy on, a changed extension is reloaded, and its
 * server plugin and persistent room named in the database come back with the new code; a removed
 * one is destroyed, and its working copy deleted.
 */
public class ExtensionHotDeployTest {

    /**
     * A relative path, resolved against the working directory the server also runs in.
     */
    private static final File EXTENSION = new File("extensions/HotExt");

    @Test
    public void aChangedExtensionIsReloadedAndARemovedOneDestroyed() throws Exception {
        // The extension is written before the server starts, so it is already present at start-up.
        writeExtension("1");
        TestServer server = new TestServer();
        server.sql("UPDATE REGISTRY_SETTINGS SET EXTENSION_HOT_DEPLOY = TRUE, HOT_DEPLOY_SWEEP_INTERVAL = 1");
        // A NULL room id here makes the row a server plugin. The row that follows ties "HotRoom"
        // to room 7 of the PERSISTENT_ROOM row.
        server.sql("INSERT INTO PLUGIN VALUES (1, NULL, 'ServerLevelPlugin', 'HotExt', 'Hot', 'Hot', NULL)");
        server.sql("INSERT INTO PERSISTENT_ROOM VALUES (7, 'Lobby', 'Hall', 'Entry hall', '', 20, FALSE, FALSE, FALSE, "
                + "FALSE, FALSE, NULL, FALSE, 0, 0, 0, FALSE, FALSE, FALSE, NULL, 0, 0, 0, FALSE, NULL)");
        server.sql("INSERT INTO PLUGIN VALUES (2, 7, 'GenericPlugin', 'HotExt', 'HotRoom', 'Hot', NULL)");
        try {
            server.startStandalone();
            RoomManager rooms = server.registryComponent(RoomManager.class);
            TestClient client = TestClient.loggedIn(server.textPort, "hal");
            assertEquals("1", version(invoke(client, null)));
            File temp = new File(server.configuration.getServerTempDirectory());
            File[] deployed = temp.listFiles();
            // The single entry is HotExt's working copy. It is kept so the test can check that the
            // reload removes it.
            assertEquals(1, deployed.length);

            writeExtension("2");
            Message answer = invoke(client, null);
            // Polls up to 40 times, 500 ms apart, until the server plugin reports "2" and Lobby
            // holds a room again. The room condition is needed because the room comes back only
            // after the reload.
            for (int i = 0; i < 40 && (!version(answer).equals("2") || rooms.getRoomsByZoneName("Lobby").isEmpty()); i++) {
                Thread.sleep(500);
                answer = invoke(client, null);
            }
            assertEquals("2", version(answer));
            // The recreated room's plugin must run the new code too.
            assertEquals("2", version(invoke(client, rooms.getRoomsByZoneName("Lobby").iterator().next())));
            assertFalse(deployed[0].exists());

            FileTools.deleteDirectoryTree(new File("extensions"));
            // Up to 10 further polls, until the answer is no longer a plugin message and the temp
            // directory is empty.
            for (int i = 0; i < 10 && (answer instanceof ClientPluginMessageEvent || temp.list().length > 0); i++) {
                Thread.sleep(500);
                answer = invoke(client, null);
            }
            // If the last answer is still a plugin message, this cast throws ClassCastException,
            // and the test fails that way.
            assertEquals(ErrorType.PluginNotFound, ((ClientGenericErrorResponseMessage) answer).getErrorType());
            assertTrue(rooms.getRoomsByZoneName("Lobby").isEmpty());
            assertEquals(0, temp.list().length);
        } finally {
            // Stopping the server and deleting the files in finally means neither outlives the
            // test, even when an assertion fails.
            server.stop();
            FileTools.deleteDirectoryTree(new File("extensions"));
        }
    }

    /**
     * An extension whose script plugin answers with its version.
     */
    private static void writeExtension(String version) throws Exception {
        // mkdirs also creates the missing parents. Files.write truncates an existing file, so the
        // second call fully replaces version 1.
        new File(EXTENSION, "scripts").mkdirs();
        Files.write(new File(EXTENSION, "Extension.xml").toPath(), ("<Extension><Name>HotExt</Name><Plugins><Plugin><Handle>Hot</Handle>"
                + "<Type>ActionScript</Type><Path>Hot.js</Path></Plugin></Plugins></Extension>").getBytes(StandardCharsets.UTF_8));
        // The script's request function sends the calling user an EsObject whose "version" key
        // holds the given string. That string is spliced into a quoted literal, so it must not
        // contain a quote.
        Files.write(new File(EXTENSION, "scripts/Hot.js").toPath(), ("var EsObject = Java.type('com.galvitix.electroserver4.extensions.api.value.EsObject');\n"
                + "function request(userName, parameters) { api.sendPluginMessageToUser(userName, new EsObject('version', '" + version + "')); }")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String version(Message answer) {
        // Any other message yields its toString instead. An error answer therefore fails a
        // comparison with a version rather than throwing.
        return answer instanceof ClientPluginMessageEvent ? ((ClientPluginMessageEvent) answer).getParameters().getString("version") : answer.toString();
    }

    /**
     * Invokes the server plugin, or the room's plugin, and returns its message or the error.
     */
    private static Message invoke(TestClient client, Room room) throws Exception {
        ClientInvokePluginRequestMessage invoke = new ClientInvokePluginRequestMessage();
        // A null room selects the server plugin "Hot". A room selects "HotRoom" and adds that
        // room's zone and room ids.
        invoke.setPluginName(room == null ? "Hot" : "HotRoom");
        if (room != null) {
            invoke.setZoneId(room.getZoneId());
            invoke.setRoomId(room.getRoomId());
        }
        invoke.setParameters(new EsObject());
        client.send(invoke);
        // Drains up to 50 times and returns the first plugin message or generic error. Every other
        // message is discarded, and if none arrives the method throws AssertionError.
        for (int i = 0; i < 50; i++) {
            for (Message message : client.drain(100)) {
                if (message instanceof ClientPluginMessageEvent || message instanceof ClientGenericErrorResponseMessage) {
                    return message;
                }
            }
        }
        throw new AssertionError("No answer");
    }
}
