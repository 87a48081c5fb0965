package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.services.floodingfilter.FloodingFilter;

/**
 * A flooding filter with the rules a room applies when a message fails it: after how many failures
 * the user is kicked, after how many kicks banned, for how long, and whether the failure count
 * restarts after a ban. Wrappers with equal settings are equal, so rooms can share one; don't
 * change a wrapper once it is in use.
 */
public class FloodingFilterWrapper {

    private FloodingFilter filter;
    private int failuresBeforeKick;
    private int kicksBeforeBan;
    private int banDuration;
    private boolean resetAfterKick;

    public FloodingFilter getFilter() {
        return filter;
    }

    public void setFilter(FloodingFilter filter) {
        this.filter = filter;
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

    public int getBanDuration() {
        return banDuration;
    }

    public void setBanDuration(int banDuration) {
        this.banDuration = banDuration;
    }

    public boolean isResetAfterKick() {
        return resetAfterKick;
    }

    public void setResetAfterKick(boolean resetAfterKick) {
        this.resetAfterKick = resetAfterKick;
    }

    /**
     * Equal when the filter is the same instance and every setting matches.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FloodingFilterWrapper)) {
            return false;
        }
        FloodingFilterWrapper other = (FloodingFilterWrapper) o;
        return filter == other.filter && failuresBeforeKick == other.failuresBeforeKick
                && kicksBeforeBan == other.kicksBeforeBan && banDuration == other.banDuration
                && resetAfterKick == other.resetAfterKick;
    }

    @Override
    public int hashCode() {
        int hash = System.identityHashCode(filter);
        hash = 31 * hash + failuresBeforeKick;
        hash = 31 * hash + kicksBeforeBan;
        hash = 31 * hash + banDuration;
        return 31 * hash + (resetAfterKick ? 1 : 0);
    }
}
