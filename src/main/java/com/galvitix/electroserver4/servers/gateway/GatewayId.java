package com.galvitix.electroserver4.servers.gateway;

/**
 * The id the registry gave this gateway; -1 until it gives one, and again after the registry is
 * lost. Shared by the gateway's components and read and written from several threads.
 */
public class GatewayId {

    private volatile long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
