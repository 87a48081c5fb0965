package com.galvitix.electroserver4.servers.transactions;

import com.galvitix.electroserver4.messages.internal.InternalMessage;

/**
 * Handles one type of internal message. Transactions are shared by all threads, so they keep no
 * state of their own.
 *
 * @param <S> where the message came from: the gateway connection on the registry, the registry
 *            session on the gateway
 */
public interface Transaction<S> {

    void execute(InternalMessage message, S source);
}
