/*
 * Tags each new MINA session with a fixed Protocol, stored as an attribute under the Protocol
 * class name, and then passes the creation event on down the chain.
 */
package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.enumerations.Protocol;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public class SetProtocolFilter extends IoFilterAdapter{

    private final Protocol protocol;

    public SetProtocolFilter(final Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
        session.setAttribute(Protocol.class.getName(), this.protocol);
        super.sessionCreated(nextFilter, session);
    }
}
