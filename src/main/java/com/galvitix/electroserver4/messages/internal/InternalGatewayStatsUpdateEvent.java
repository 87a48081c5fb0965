/*
 * Data holder for one gateway's resource snapshot: three memory figures as longs and a CPU load as
 * a double, each with a getter and setter. It extends AbstractMessage directly rather than a
 * client request or response. It is registered in the gateway-registry codec table with
 * GatewayStatsUpdateEventCodec.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * The memory figures and system load of a gateway, sent to the registry at intervals.
 */
public class InternalGatewayStatsUpdateEvent extends AbstractMessage {

    /**
     * No unit conversion happens here; each figure holds exactly what the sender set.
     */
    private long freeMemory;
    private long maxMemory;
    private long totalMemory;
    private double cpuLoad;

    public InternalGatewayStatsUpdateEvent() {
        super(MessageType.GatewayStatsUpdateEvent);
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public double getCpuLoad() {
        return cpuLoad;
    }

    public void setCpuLoad(double cpuLoad) {
        this.cpuLoad = cpuLoad;
    }
}
