/*
 * Plain mutable bean holding the five kick and ban values of a language filter. Each value is read
 * and written through a getter and setter pair, with no validation and no derived values.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * Kick and ban settings of a language filter.
 */
public class FilterConfiguration {

    /**
     * Starts at 0 and is stored as given; this class fixes no unit for the duration.
     */
    private int banDuration;
    /**
     * Starts false. This class only stores the flag and does not act on it.
     */
    private boolean deliverOnFailure;
    private int failuresBeforeKick;
    private int kicksBeforeBan;
    private boolean resetAfterKick;

    public int getBanDuration() {
        return banDuration;
    }

    public void setBanDuration(int banDuration) {
        this.banDuration = banDuration;
    }

    public boolean isDeliverOnFailure() {
        return deliverOnFailure;
    }

    public void setDeliverOnFailure(boolean deliverOnFailure) {
        this.deliverOnFailure = deliverOnFailure;
    }

    public int getFailuresBeforeKick() {
        return failuresBeforeKick;
    }

    public void setFailuresBeforeKick(int failuresBeforeKick) {
        this.failuresBeforeKick = failuresBeforeKick;
    }

    public int getKicksBeforeBan() {
        return kicksBeforeBan;
    }

    public void setKicksBeforeBan(int kicksBeforeBan) {
        this.kicksBeforeBan = kicksBeforeBan;
    }

    public boolean isResetAfterKick() {
        return resetAfterKick;
    }

    public void setResetAfterKick(boolean resetAfterKick) {
        this.resetAfterKick = resetAfterKick;
    }
}
