/*
 * Copies all six values of DefaultFloodingFilterSettings into final fields in its constructor, so
 * the object never changes afterwards and later edits to the settings aren't seen.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.servers.domain.DefaultFloodingFilterSettings;

/**
 * The flooding filter, by name, and its kick and ban settings that rooms get when they ask for
 * the default one.
 */
public class FloodingFilterDefaultConfiguration {

    private final boolean enabled;
    private final String filterName;
    private final int failuresBeforeKick;
    private final int kicksBeforeBan;
    private final int banDuration;
    private final boolean resetAfterKick;

    /**
     * A null settings object fails at the first getter; zero or negative counts and durations pass
     * through unchecked.
     */
    public FloodingFilterDefaultConfiguration(DefaultFloodingFilterSettings settings) {
        this.enabled = settings.isEnabled();
        this.filterName = settings.getFilterName();
        this.failuresBeforeKick = settings.getFailuresBeforeKick();
        this.kicksBeforeBan = settings.getKicksBeforeBan();
        this.banDuration = settings.getBanDuration();
        this.resetAfterKick = settings.isResetAfterKick();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The filter is held by name only, and nothing here checks that the name matches a defined
     * filter.
     */
    public String getFilterName() {
        return filterName;
    }

    public int getFailuresBeforeKick() {
        return failuresBeforeKick;
    }

    public int getKicksBeforeBan() {
        return kicksBeforeBan;
    }

    public int getBanDuration() {
        return banDuration;
    }

    public boolean isResetAfterKick() {
        return resetAfterKick;
    }
}
