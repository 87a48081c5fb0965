/*
 * Supplies the protocol, its MINA IoHandler and, through the parent interface, a filter chain
 * builder.
 */
package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.enumerations.Protocol;

import org.apache.mina.common.IoHandler;

public interface ProtocolFactory extends IoFilterChainBuilderBuilder {
    Protocol getProtocol();
    IoHandler getIoHandler();
}
