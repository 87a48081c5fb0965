/*
 * Starts one standalone TestServer for the whole class, with a copy of TestExt and a local HTTP
 * server that echoes each request. Database rows seed server plugins, two login handlers, a logout
 * handler, the persistent room Hall in Lobby with its plugin, and a word list and language filter.
 * Each test logs in clients over the text port, drives plugins with request messages, and reads
 * the results from the plugin messages and errors that come back. JavaPlugin keeps its init
 * parameters in a static field that the first test reads. Its request method calls a wide range of
 * PluginApi methods and reports the outcomes to the user. RenameLogin is the Java login handler
 * that renames bob.
 */
package com.galvitix.electroserver4.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.Rooms;
import com.galvitix.electroserver4.TestClient;
import com.galvitix.electroserver4.TestServer;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.enumerations.CleanupStrategy;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.EsFileSystemApi;
import com.galvitix.electroserver4.extensions.api.HttpCallback;
import com.galvitix.electroserver4.extensions.api.PluginApi;
import com.galvitix.electroserver4.extensions.api.PluginApiResponse;
import com.galvitix.electroserver4.extensions.api.RoomResponse;
import com.galvitix.electroserver4.extensions.api.ScheduledCallback;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.HttpResults;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.UserConfig;
import com.galvitix.electroserver4.messages.client.event.ClientCompositePluginMessageEvent;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientPluginMessageEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.request.ClientAggregatePluginRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientAggregatePluginRequestMessage.RequestDetails;
import com.galvitix.electroserver4.messages.client.request.ClientInvokePluginRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateUserVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.utils.FileTools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Extensions behind the licence: the extension under src/test/resources/extensions/
 * TestExt, with the Java components below and JavaScript ones, deploys at start; the rows below
 * name its server plugins, login and logout handlers and a persistent room with its room plugin.
 * The clients stay logged in, so that no logout message reaches the clients of another test.
 */
public class ExtensionTest {

    /**
     * The server, the HTTP server and the URL are static because one setup serves every test in
     * the class.
     */
    private static TestServer server;
    private static HttpServer http;
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        // The extension is copied into the working directory's extensions folder before the server
        // starts.
        FileTools.copyDirectory(new File(ExtensionTest.class.getResource("/extensions/TestExt").toURI()), new File("extensions/TestExt"), true);
        // Port 0 lets the operating system pick a free port. The actual port is read back when the
        // URL is built.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The response body is the method, a space, then the query string, or the request
                // body when there is no query. A GET with query q=get answers "GET q=get", and a
                // POST with body q=post answers "POST q=post", as the API test asserts.
                String query = exchange.getRequestURI().getQuery();
                byte[] body = (exchange.getRequestMethod() + " " + (query != null ? query
                        : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                // The exact body length must be sent before the body is written. Closing the
                // stream ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        http.start();
        // The context "/" matches every path, so "/echo" is only a label.
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/echo";
        server = new TestServer();
        // This row's XML gives the variable "from" the value "database". The first test finds it
        // in JavaPlugin's init parameters next to "greeting", which this row does not supply.
        server.sql("INSERT INTO PLUGIN VALUES (1, NULL, 'ServerLevelPlugin', 'TestExt', 'JavaPlugin', 'JavaPlugin', "
                + "'<Variables><Variable name=\"from\" type=\"string\">database</Variable></Variables>')");
        server.sql("INSERT INTO PLUGIN VALUES (2, NULL, 'ServerLevelPlugin', 'TestExt', 'ScriptPlugin', 'ScriptPlugin', NULL)");
        // Two login handler rows, Rename and Refuse. loginHandlersRunInOrderAndMayRefuse expects
        // bob renamed and mallory refused.
        server.sql("INSERT INTO PLUGIN VALUES (3, NULL, 'LoginEventHandler', 'TestExt', 'Rename', 'RenameLogin', NULL)");
        server.sql("INSERT INTO PLUGIN VALUES (4, NULL, 'LoginEventHandler', 'TestExt', 'Refuse', 'RefuseLogin', NULL)");
        server.sql("INSERT INTO PLUGIN VALUES (5, NULL, 'LogoutEventHandler', 'TestExt', 'Logout', 'Logout', NULL)");
        server.sql("INSERT INTO PERSISTENT_ROOM VALUES (7, 'Lobby', 'Hall', 'Entry hall', '', 20, FALSE, FALSE, FALSE, "
                + "FALSE, FALSE, NULL, FALSE, 0, 0, 0, FALSE, FALSE, FALSE, NULL, 0, 0, 0, FALSE, NULL)");
        // The room id 7 ties HallPlugin to the Hall room inserted just above.
        server.sql("INSERT INTO PLUGIN VALUES (6, 7, 'GenericPlugin', 'TestExt', 'HallPlugin', 'RoomPlugin', NULL)");
        server.sql("INSERT INTO WORD_LIST VALUES (1)");
        server.sql("INSERT INTO WORD VALUES (1, 'drat')");
        // The word list with id 1 holds only "drat". This filter row, with 7 and list 1, is what
        // JavaPlugin applies under the name "7".
        server.sql("INSERT INTO LANGUAGE_FILTER VALUES (7, 'Exclusive', 1, NULL, FALSE)");
        server.startStandalone();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        // Zero means the HTTP server stops without waiting for exchanges in progress.
        http.stop(0);
        FileTools.deleteDirectoryTree(new File("extensions"));
    }

    @Test
    public void theExtensionAndWhatTheDatabaseNamesDeployAtStart() throws Exception {
        ExtensionManager extensions = server.registryComponent(ExtensionManager.class);
        assertNotNull(extensions.findServerPlugin("ScriptPlugin"));
        assertEquals("hello", JavaPlugin.initParameters.getString("greeting"));
        assertEquals("database", JavaPlugin.initParameters.getString("from"));
        // Registers a user-variable handler while the server runs. After that, carol's update of
        // "mood" must reach dave as a plugin message.
        extensions.createUserVariableEventHandler("TestExt", "Mood", "Mood", new EsObject());

        TestClient carol = TestClient.loggedIn(server.textPort, "carol");
        TestClient dave = TestClient.loggedIn(server.textPort, "dave");
        ClientUpdateUserVariableRequestMessage mood = new ClientUpdateUserVariableRequestMessage();
        mood.setName("mood");
        mood.setValue(new EsObject("is", "sunny"));
        carol.send(mood);
        assertEquals("sunny", dave.expect(ClientPluginMessageEvent.class).getParameters().getString("mood"));

        // Hall is the only room in Lobby, so the first element is Hall.
        Room hall = server.registryComponent(RoomManager.class).getRoomsByZoneName("Lobby").iterator().next();
        Rooms.join(carol, hall.getZoneId(), hall.getRoomId());
        ClientInvokePluginRequestMessage invoke = new ClientInvokePluginRequestMessage();
        invoke.setPluginName("HallPlugin");
        invoke.setZoneId(hall.getZoneId());
        invoke.setRoomId(hall.getRoomId());
        invoke.setParameters(new EsObject("say", "hi all"));
        carol.send(invoke);
        // Carol is a member of Hall, so she receives what the room plugin sends to the room. The
        // event says it came from a room-level plugin, with Hall's room id.
        ClientPluginMessageEvent toRoom = carol.expect(ClientPluginMessageEvent.class);
        assertEquals("hi all", toRoom.getParameters().getString("say"));
        assertTrue(toRoom.isRoomLevelPlugin());
        assertEquals(hall.getRoomId(), toRoom.getOriginRoomId());

        carol.close();
        // Closing carol's connection runs the logout handler, which tells dave who left.
        assertEquals("carol", dave.expect(ClientPluginMessageEvent.class).getParameters().getString("left"));
    }

    @Test
    public void loginHandlersRunInOrderAndMayRefuse() throws Exception {
        ClientLoginResponseMessage login = TestClient.text(server.textPort).login("bob");
        assertTrue(login.isSuccessful());
        assertEquals("bobby", login.getUserName());
        assertEquals(3, login.getUserVariables().get("level").getInteger("n"));
        // RenameLogin does not set "seenAs". Its value "bobby" shows that a handler running after
        // it saw the new name.
        assertEquals("bobby", login.getUserVariables().get("seenAs").getString("name"));
        assertTrue(login.getBuddyListEntries().containsKey("carol"));

        login = TestClient.text(server.textPort).login("mallory");
        assertFalse(login.isSuccessful());
        // RenameLogin lets mallory through, so the refusal comes from a later handler and is
        // reported as LoginEventHandlerFailure.
        assertEquals(ErrorType.LoginEventHandlerFailure, login.getError());
    }

    @Test
    public void pluginsCallTheExtensionApi() throws Exception {
        TestClient erin = TestClient.loggedIn(server.textPort, "erin");
        ClientInvokePluginRequestMessage invoke = new ClientInvokePluginRequestMessage();
        invoke.setPluginName("JavaPlugin");
        invoke.setParameters(new EsObject("url", url));
        erin.send(invoke);
        // JavaPlugin listed erin in the new room's user configs, so she gets the join event, and
        // then the "topic" update because room variable updates were switched on.
        assertEquals("ApiRoom", erin.expect(ClientJoinRoomEvent.class).getRoomName());
        assertEquals("topic", erin.expect(ClientRoomVariableUpdateEvent.class).getName());
        EsObject messages = new EsObject();
        // Four separate plugin messages arrive: the one sent to the room, the result, the
        // scheduled callback's and the HTTP callback's. Their order is not fixed, so their entries
        // are merged into one object before checking.
        for (int i = 0; i < 4; i++) {
            messages.addAll(erin.expect(ClientPluginMessageEvent.class).getParameters());
        }
        assertTrue(messages.getBoolean("toRoom"));
        assertTrue(messages.getBoolean("allSucceeded"));
        assertEquals(7, messages.getInteger("score"));
        assertEquals("obj41", messages.getString("managed"));
        assertEquals("kept", messages.getString("file"));
        assertFalse(messages.getBoolean("clean"));
        assertEquals("GET q=get", messages.getString("http"));
        assertEquals("POST q=post", messages.getString("callback"));
        assertTrue(messages.getBoolean("scheduled"));

        Room hall = server.registryComponent(RoomManager.class).getRoomsByZoneName("Lobby").iterator().next();
        Rooms.join(erin, hall.getZoneId(), hall.getRoomId());
        // The test expects, in turn, ScriptPlugin's echo, the PluginNotFound error for "NoPlugin",
        // and one composite event holding two objects from the two HallPlugin entries, the second
        // being the one with queue true.
        ClientAggregatePluginRequestMessage aggregate = new ClientAggregatePluginRequestMessage();
        aggregate.setPluginRequestArray(new RequestDetails[]{
                new RequestDetails("ScriptPlugin", new EsObject("say", "echo")),
                new RequestDetails("HallPlugin", true, hall.getRoomId(), hall.getZoneId(), new EsObject("queue", false)),
                new RequestDetails("HallPlugin", true, hall.getRoomId(), hall.getZoneId(), new EsObject("queue", true)),
                new RequestDetails("NoPlugin", new EsObject())});
        erin.send(aggregate);
        assertEquals("echo", erin.expect(ClientPluginMessageEvent.class).getParameters().getString("echo"));
        erin.expectError(ErrorType.PluginNotFound);
        List<EsObjectRO> queued = erin.expect(ClientCompositePluginMessageEvent.class).getEsObjects();
        assertEquals(2, queued.size());
        assertTrue(queued.get(1).getBoolean("queue"));
    }

    /**
     * A Java server plugin: records its init parameters, and on a request calls the extension API
     * and reports what came back in plugin messages to the user.
     */
    public static class JavaPlugin extends BasePlugin {

        /**
         * Written by init and read by the test method. Volatile makes the write visible across
         * threads.
         */
        static volatile EsObjectRO initParameters;

        @Override
        public void init(EsObjectRO parameters) {
            initParameters = parameters;
        }

        @Override
        public void request(final String userName, EsObjectRO request) {
            final PluginApi api = getApi();
            UserConfig user = new UserConfig();
            user.setUserName(userName);
            user.setReceivingRoomVariableUpdates(true);
            RoomConfiguration config = new RoomConfiguration();
            config.setName("ApiRoom");
            RoomResponse room = api.createRoomInNamedZone("ApiZone", true, config, new UserConfig[]{user});
            EsObject result = new EsObject();
            // The array initialiser runs in order, so the room exists before its ids are used for
            // the variable and the message to the room.
            PluginApiResponse[] responses = {room,
                    api.createRoomVariable(room.getZoneId(), room.getRoomId(), "topic", new EsObject("text", "api"), false),
                    api.createOrUpdateUserVariable(userName, "score", new EsObject("points", 7)),
                    api.sendPluginMessageToRoom(room.getZoneId(), room.getRoomId(), new EsObject("toRoom", true))};
            boolean allSucceeded = true;
            for (PluginApiResponse response : responses) {
                // The flag stays false once any response fails.
                allSucceeded &= response.isSuccess();
            }
            result.setBoolean("allSucceeded", allSucceeded);
            // Reads back the user variable just written. The test expects 7.
            result.setInteger("score", api.getUserVariable(userName, "score").getValue().getInteger("points"));
            // The callback runs later and sends its own message, separate from the result.
            api.scheduleExecution(20, 0, new ScheduledCallback() {
                public void scheduledCallback() {
                    api.sendPluginMessageToUser(userName, new EsObject("scheduled", true));
                }
            });
            result.setString("managed", (String) api.acquireManagedObject("Counter", new EsObject("prefix", "obj")));
            EsFileSystemApi files = api.getFileSystemApi();
            // The file is read back before the directory is deleted, so "file" reports what was
            // written.
            files.write("notes", "first", new EsObject("text", "kept"), CleanupStrategy.NeverDelete);
            result.setString("file", files.getEsObject("notes", "first").getEsObject().getString("text"));
            // The file store lies in the working directory, which other tests share.
            files.deleteDirectory("notes");
            // The word list behind filter "7" contains "drat", so the test expects false here.
            result.setBoolean("clean", api.applyLanguageFilterToString("7", "oh drat").isStringValid());
            String url = request.getString("url");
            // The blocking GET returns the echo body "GET q=get".
            HttpResults get = api.blockAndCallUrl(url, false, Collections.singletonMap("q", "get"));
            result.setString("http", get.getContent());
            // The POST is answered asynchronously, and its callback sends the echo in its own
            // message under "callback".
            api.callUrl(url, true, Collections.singletonMap("q", "post"), new HttpCallback() {
                public void httpCallback(HttpResults results) {
                    api.sendPluginMessageToUser(userName, new EsObject("callback", results.getContent()));
                }
            });
            // The result goes out last from this method, but the two callbacks may arrive before
            // or after it.
            api.sendPluginMessageToUser(userName, result);
        }
    }

    /**
     * The first login handler: renames bob and gives him a variable and a buddy.
     */
    public static class RenameLogin extends BaseLoginEventHandler {

        @Override
        public ChainAction executeLogin(LoginContext context) {
            if ("bob".equals(context.getUserName())) {
                context.setUserName("bobby");
                context.addUserVariable("level", new EsObject("n", 3));
                context.getBuddyListEntries().put("carol", new EsObject());
            }
            return ChainAction.OkAndContinue;
        }
    }
}
