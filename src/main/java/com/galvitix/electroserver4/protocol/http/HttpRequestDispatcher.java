/*
 * Routes each decoded HTTP request by its path and method. Policy-file requests are answered as a
 * text reply. POSTs to /connect/text or /connect/binary create a disconnected gateway client.
 * Requests to /s/{id} attach an existing client and forward either the body or a retrieval request
 * downstream. Before forwarding, setupProtocol stores the content type and reader/writer factory
 * as session attributes and extends the session's filter chain; filterWrite later reads those
 * attributes to wrap outgoing data in HttpResponseMessages. Unmatched paths and wrong methods get
 * a 404 or 405, and the connection closes once that reply is written.
 */
package com.galvitix.electroserver4.protocol.http;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.DisconnectedGatewayClient;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.client.request.ClientCrossDomainPolicyRequestMessage;
import com.galvitix.electroserver4.protocol.MessageReaderWriterFactory;
import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;
import com.galvitix.electroserver4.servers.gateway.DisconnectedClientIoHandler;
import com.galvitix.electroserver4.servers.gateway.DisconnectedMessageRetrieval;
import com.galvitix.electroserver4.servers.gateway.InitializeStreamingResponse;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the HTTP protocol: processes incoming HTTP messages, sends requests
 * downstream for further processing; intercepts outgoing messages to build the
 * appropriate HTTP messages.
 *
 * This filter handles the actual message streaming by not
 * forwarding {@link InitializeStreamingResponse}s downstream.
 */
public class HttpRequestDispatcher extends IoFilterAdapter {

    private static final Logger logger = LoggerFactory.getLogger(HttpRequestDispatcher.class);

    /**
     * Matched against the whole path with matches(), so "/connect/text" and "/connect/binary"
     * qualify but "/connect/text/" or "/connect/json" do not; group 1 selects the protocol.
     */
    private static final Pattern CONNECT = Pattern.compile("/connect/(text|binary)");
    /**
     * Group 1 is the client id: "/s/abc" yields "abc", while "/s/" or "/s/abc/x" fail and end in a
     * 404.
     */
    private static final Pattern SESSION = Pattern.compile("/s/([^/]+)");

    private final DisconnectedClientIoHandler handler;
    /**
     * Each factory is paired with the chain builder declared after it; setupProtocol picks one
     * pair by Protocol and installs both on the session.
     */
    private final MessageReaderWriterFactory binaryReaderWriterFactory;
    private final IoFilterChainBuilder binaryFilterChainBuilder;
    private final MessageReaderWriterFactory textReaderWriterFactory;
    private final IoFilterChainBuilder textFilterChainBuilder;
    private final GatewayConfiguration configuration;

    public HttpRequestDispatcher(final DisconnectedClientIoHandler handler, 
            final MessageReaderWriterFactory binaryReaderWriterFactory, final IoFilterChainBuilder binaryFilterChainBuilder,
            final MessageReaderWriterFactory textReaderWriterFactory, final IoFilterChainBuilder textFilterChainBuilder,
            final GatewayConfiguration configuration) {
        this.handler = handler;
        this.binaryReaderWriterFactory = binaryReaderWriterFactory;
        this.binaryFilterChainBuilder = binaryFilterChainBuilder;
        this.textReaderWriterFactory = textReaderWriterFactory;
        this.textFilterChainBuilder = textFilterChainBuilder;
        this.configuration = configuration;
    }

    /**
     * Expects every inbound message to be an HttpRequestMessage, and the cast fails for anything
     * else. Each branch either forwards exactly one message downstream or sends an error reply and
     * closes. The one exception is a /connect request whose client comes back null, which is left
     * without a reply here.
     */
    @Override
    public void messageReceived(final NextFilter nextFilter, final IoSession session, final Object message) throws Exception {
        HttpRequestMessage request = (HttpRequestMessage) message;
        logger.debug("{} request for {}", request.getRequestMethod(), request.getPath());

        // Both policy paths are compared exactly, so for example "/crossdomain.xml/" falls through
        // to the regex checks and gets a 404.
        if ("/cross-domain".equals(request.getPath()) || "/crossdomain.xml".equals(request.getPath())) {

            if (request.getRequestMethod() == HttpRequestMessage.Method.GET) {
                PolicyFileConfiguration config = configuration.getPolicyConfiguration();
                if (config.isEnabled()) {
                    // These attributes prepare filterWrite: the content type becomes the reply's
                    // Content-Type, the text factory is stored for serializing the policy, and the
                    // FALSE flag makes filterWrite wrap the resulting ByteBuffer in a 200 reply
                    // and close afterwards.
                    session.setAttribute("http.content-type", "application/xml; charset=" + configuration.getCharacterSet().name());
                    session.setAttribute(MessageReaderWriterFactory.class.getName(), textReaderWriterFactory);
                    // no null terminator after the policy file over HTTP
                    session.setAttribute("cross domain null terminated", Boolean.FALSE);
                    nextFilter.messageReceived(session, new ClientCrossDomainPolicyRequestMessage());
                } else {
                    // With the policy disabled, both policy paths answer exactly as an unknown
                    // path would.
                    sendAndClose(session, notFound());
                }
            } else {
                sendAndClose(session, methodNotAllowed(HttpRequestMessage.Method.GET));
            }

        } else {
            Matcher m = CONNECT.matcher(request.getPath());

            if (m.matches()) { // /connect/{text,binary}
                String protocolName = m.group(1);

                if (request.getRequestMethod() == HttpRequestMessage.Method.POST) {
                    // Only "text" or "binary" can reach here because of the regex, so anything
                    // other than "text" means Binary.
                    Protocol protocol = "text".equals(protocolName) ? Protocol.PositionalText : Protocol.Binary;
                    // The session is configured for the chosen protocol before
                    // newDisconnectedClient runs and before the retrieval message is forwarded.
                    setupProtocol(session, protocol);
                    DisconnectedGatewayClient client = handler.newDisconnectedClient(session, protocol);
                    if (null != client) {
                        session.setAttribute(Constants.CLIENT_HANDLE, client);
                        // A new client starts with a retrieval request, so the body of a connect
                        // POST is not forwarded here.
                        nextFilter.messageReceived(session, new DisconnectedMessageRetrieval());
                    }
                } else {
                    sendAndClose(session, methodNotAllowed(HttpRequestMessage.Method.POST));
                }
            } else {
                m = SESSION.matcher(request.getPath());
                if (m.matches()) { // /s/{sessionId}
                    String id = m.group(1);

                    if (request.getRequestMethod() == HttpRequestMessage.Method.POST ||
                        request.getRequestMethod() == HttpRequestMessage.Method.GET) {

                        // Unknown ids end here with a 404 and a closed connection, before any
                        // protocol is installed on the session.
                        DisconnectedGatewayClient client = handler.getClient(id);
                        if (null == client) {
                            sendAndClose(session, notFound());
                            return;
                        }

                        session.setAttribute(Constants.CLIENT_HANDLE, client);
                        // The protocol comes from the stored client, so a later request on a new
                        // connection reuses what /connect chose without naming it in the path.
                        setupProtocol(session, client.getProtocol());

                        ByteBuffer content = request.getContent();
                        // A null or fully consumed body counts as a poll: a GET, or a POST with
                        // zero bytes, asks for stored messages, while a POST carrying bytes passes
                        // them downstream as a raw ByteBuffer through the filters setupProtocol
                        // just added.
                        if (null != content && content.remaining() != 0) {
                            logger.debug("will process body as messages {}", content);
                            nextFilter.messageReceived(session, content);
                        } else {
                            logger.debug("retrieving stored messages");
                            nextFilter.messageReceived(session, new DisconnectedMessageRetrieval());
                        }
                    } else {
                        sendAndClose(session, methodNotAllowed(HttpRequestMessage.Method.GET, HttpRequestMessage.Method.POST));
                    }
                } else {
                    sendAndClose(session, notFound());
                }
            }
        }
    }

    /**
     * Maps a Protocol to its content type, factory and chain builder, stores the first two as
     * session attributes, then adds the builder's filters to this session's chain. Any protocol
     * other than PositionalText or Binary throws IllegalStateException, which propagates out of
     * messageReceived.
     */
    private void setupProtocol(final IoSession session, final Protocol protocol) throws Exception {
        String contentType;
        MessageReaderWriterFactory<?> readerWriterFactory;
        IoFilterChainBuilder builder;

        switch (protocol) {
            case PositionalText:
                // Text replies carry the configured charset name, e.g. "text/plain; charset=UTF-8"
                // when that charset is UTF-8.
                contentType = "text/plain; charset=" + configuration.getCharacterSet().name();
                readerWriterFactory = textReaderWriterFactory;
                builder = textFilterChainBuilder;
                break;
            case Binary:
                contentType = "application/octet-stream";
                readerWriterFactory = binaryReaderWriterFactory;
                builder = binaryFilterChainBuilder;
                break;
            default:
                throw new IllegalStateException("Cannot tunnel " + protocol + " over HTTP");
        }

        session.setAttribute("http.content-type", contentType);
        session.setAttribute(MessageReaderWriterFactory.class.getName(), readerWriterFactory);
        // Runs on every dispatch to /connect or a known /s/ id, adding the builder's filters to
        // that session's chain.
        builder.buildFilterChain(session.getFilterChain());
    }

    /**
     * Carries no headers; callers pass it to sendAndClose so the connection closes after the
     * reply.
     */
    private static HttpResponseMessage notFound() {
        logger.debug("returning 404");
        return new HttpResponseMessage(404, "Not Found");
    }

    /**
     * Turns outgoing objects into what the response encoder expects. Raw ByteBuffers pass through,
     * except on a policy-file session. Streaming starts become a 200 header, ready
     * HttpResponseMessages pass through unchanged, and any other type throws.
     */
    @Override
    public void filterWrite(final NextFilter nextFilter, final IoSession session, final WriteRequest writeRequest) throws Exception {
        Object messageObject = writeRequest.getMessage();
        // Only the policy branch sets this flag to FALSE, so only that session has its buffers
        // wrapped; the policy goes out as one complete response and the connection closes when the
        // write completes.
        if (messageObject instanceof ByteBuffer && Boolean.FALSE.equals(session.getAttribute("cross domain null terminated"))) {
            // the policy file: the whole reply to its GET
            HttpResponseMessage message = new HttpResponseMessage(200, "OK");
            message.setContentType((String) session.getAttribute("http.content-type"));
            message.setContent((ByteBuffer) messageObject);
            // The new WriteRequest keeps the original future, so the caller's future and the CLOSE
            // listener both track the wrapped write.
            nextFilter.filterWrite(session, new WriteRequest(message, writeRequest.getFuture()));
            writeRequest.getFuture().addListener(IoFutureListener.CLOSE);
        } else if (messageObject instanceof ByteBuffer) {
            // Other raw buffers are written unchanged, with no HTTP framing added here.
            nextFilter.filterWrite(session, writeRequest);
        } else if (messageObject instanceof InitializeStreamingResponse) {
            logger.debug("initializing streaming for {}", session);
            HttpResponseMessage message = new HttpResponseMessage(200, "OK");
            // The InitializeStreamingResponse itself is never forwarded; only the header built
            // from it is.
            boolean streaming = ((InitializeStreamingResponse) messageObject).isStreaming();

            message.setContentType((String) session.getAttribute("http.content-type"));
            message.setHeader("Cache-Control", "private");
            message.setStreaming(streaming);
            nextFilter.filterWrite(session, new WriteRequest(message, writeRequest.getFuture()));

            if (streaming) {
                // A streaming reply is followed at once by a 1024-byte block: the int 1020 in four
                // bytes, then 1020 NUL bytes from fill, since 4 + 1020 = 1024; flip makes the
                // whole block readable.
                ByteBuffer bb = ByteBuffer.allocate(1024);
                bb.putInt(1020);
                bb.fill(1020).flip();
                // This block gets its own WriteRequest with a fresh future, so the caller's future
                // tracks only the header.
                nextFilter.filterWrite(session, new WriteRequest(bb));
            } else {
                // Without streaming, the header is the whole reply, so the connection closes once
                // it is written.
                writeRequest.getFuture().addListener(IoFutureListener.CLOSE);
            }
        } else if (messageObject instanceof HttpResponseMessage) {
            logger.debug("sending {}", messageObject);
            nextFilter.filterWrite(session, writeRequest);
        } else {
            // Any other type is rejected here rather than reaching the encoder, which casts every
            // message to HttpResponseMessage.
            throw new IllegalStateException("Expected a ByteBuffer, got " + messageObject);
        }
    }

    /**
     * Sends one reply and closes the session once the write future completes, so each error
     * response ends its connection.
     */
    private static void sendAndClose(final IoSession session, final HttpResponseMessage response) {
        session.write(response).addListener(IoFutureListener.CLOSE);
    }

    /**
     * Builds a 405 whose Allow header joins the given method names with ", ": (GET, POST) gives
     * "GET, POST", and a single GET gives "GET".
     */
    private HttpResponseMessage methodNotAllowed(final HttpRequestMessage.Method... methods) {
        HttpResponseMessage message = new HttpResponseMessage(405, "Method Not Allowed");
        // The given methods are listed in this header, comma-separated.
        StringJoiner allowed = new StringJoiner(", ");
        for (HttpRequestMessage.Method method : methods) {
            allowed.add(method.name());
        }
        message.setHeader("Allow", allowed.toString());
        return message;
    }

}
