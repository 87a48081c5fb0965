/*
 * Ends the filter chain on one side of the proxy. Every decoded message goes to PacketLogger,
 * tagged with this handler's direction, and any session failure is logged with its cause.
 */
package com.galvitix.electroserver4.protocol.rtmp.proxy;

import com.galvitix.electroserver4.protocol.rtmp.PacketLogger;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ProxyIoHandler extends IoHandlerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ProxyIoHandler.class);
    /**
     * The client-facing acceptor uses in, and the connection to the target uses out.
     */
    private final PacketLogger.Direction direction;

    ProxyIoHandler(PacketLogger.Direction dir) {
        this.direction = dir;
    }


    public void messageReceived(IoSession session, Object message) throws Exception {
        PacketLogger.log(message, direction, session, false);
    }

    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        logger.error("Session " + session + " has failed", cause);
    }
}
