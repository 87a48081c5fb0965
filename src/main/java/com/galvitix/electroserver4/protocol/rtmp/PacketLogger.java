package com.galvitix.electroserver4.protocol.rtmp;

import com.galvitix.electroserver4.messages.Message;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the packets the RTMP proxy decodes, one line each: direction, the far end of the session,
 * then the packet (an ES4 message shows its type).
 */
public final class PacketLogger {

    private static final Logger logger = LoggerFactory.getLogger(PacketLogger.class);

    /** in: sent by the client towards the server; out: sent by the server back to the client. */
    public enum Direction {
        in, out
    }

    private PacketLogger() {
    }

    /**
     * @param debug true logs at debug level, false at info level
     */
    public static void log(Object message, Direction direction, IoSession session, boolean debug) {
        Object shown = message instanceof Message ? ((Message) message).getMessageType() : message;
        if (debug) {
            logger.debug("{} {} {}", direction, session.getRemoteAddress(), shown);
        } else {
            logger.info("{} {} {}", direction, session.getRemoteAddress(), shown);
        }
    }
}
