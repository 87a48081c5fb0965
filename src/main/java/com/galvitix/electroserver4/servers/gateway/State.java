/*
 * Holds the gateway's server state in a volatile field, so a change made on one thread is seen by
 * every other thread.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.Constants;

public class State {

    private volatile Constants.ServerState serverState;

    public Constants.ServerState getServerState() {
        return serverState;
    }

    public void setServerState(Constants.ServerState serverState) {
        this.serverState = serverState;
    }
}
