/*
 * Mutable bean for the default flooding filter's settings. Each of its six fields has a getter and
 * a setter with no checks, so any value is stored exactly as given, including a null name and zero
 * or negative counts.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * The flooding filter rooms use when they ask for the default one.
 */
public class DefaultFloodingFilterSettings {

    /**
     * Java initializes boolean fields to false, so this stays off until setEnabled(true) is
     * called.
     */
    private boolean enabled;
    /**
     * Null until set; nothing here checks that the name refers to an existing filter.
     */
    private String filterName;
    /**
     * This count and the two after it are plain ints that start at 0. No unit or range is enforced
     * here.
     */
    private int failuresBeforeKick;
    private int kicksBeforeBan;
    private int banDuration;
    private boolean resetAfterKick;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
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
}
