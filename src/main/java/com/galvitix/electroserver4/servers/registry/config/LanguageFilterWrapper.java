package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.services.languagefilter.LanguageFilter;

/**
 * A language filter with the rules a room applies when a message fails it: whether the message is
 * delivered anyway, after how many failures the user is kicked, after how many kicks banned, for
 * how long, and whether the failure count restarts after a ban. Wrappers with equal settings are
 * equal, so rooms can share one; don't change a wrapper once it is in use.
 */
public class LanguageFilterWrapper {

    private LanguageFilter filter;
    private boolean deliverOnFailure;
    private int banDuration;
    private int kicksBeforeBan;
    private int failuresBeforeKick;
    private boolean resetAfterKick;

    public LanguageFilter getFilter() {
        return filter;
    }

    public void setFilter(LanguageFilter filter) {
        this.filter = filter;
    }

    public boolean isDeliverOnFailure() {
        return deliverOnFailure;
    }

    public void setDeliverOnFailure(boolean deliverOnFailure) {
        this.deliverOnFailure = deliverOnFailure;
    }

    public int getBanDuration() {
        return banDuration;
    }

    public void setBanDuration(int banDuration) {
        this.banDuration = banDuration;
    }

    public int getKicksBeforeBan() {
        return kicksBeforeBan;
    }

    public void setKicksBeforeBan(int kicksBeforeBan) {
        this.kicksBeforeBan = kicksBeforeBan;
    }

    public int getFailuresBeforeKick() {
        return failuresBeforeKick;
    }

    public void setFailuresBeforeKick(int failuresBeforeKick) {
        this.failuresBeforeKick = failuresBeforeKick;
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
        if (!(o instanceof LanguageFilterWrapper)) {
            return false;
        }
        LanguageFilterWrapper other = (LanguageFilterWrapper) o;
        return filter == other.filter && deliverOnFailure == other.deliverOnFailure
                && banDuration == other.banDuration && kicksBeforeBan == other.kicksBeforeBan
                && failuresBeforeKick == other.failuresBeforeKick && resetAfterKick == other.resetAfterKick;
    }

    @Override
    public int hashCode() {
        int hash = System.identityHashCode(filter);
        hash = 31 * hash + (deliverOnFailure ? 1 : 0);
        hash = 31 * hash + banDuration;
        hash = 31 * hash + kicksBeforeBan;
        hash = 31 * hash + failuresBeforeKick;
        return 31 * hash + (resetAfterKick ? 1 : 0);
    }
}
