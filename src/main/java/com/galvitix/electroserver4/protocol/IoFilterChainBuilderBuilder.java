/*
 * Supplies a MINA IoFilterChainBuilder, and ProtocolFactory extends this interface.
 */
package com.galvitix.electroserver4.protocol;

import org.apache.mina.common.IoFilterChainBuilder;

public interface IoFilterChainBuilderBuilder {
    IoFilterChainBuilder getIoFilterChainBuilder();
}
