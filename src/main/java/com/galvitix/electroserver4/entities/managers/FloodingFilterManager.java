/*
 * Builds named flooding filters from the registry configuration when started, and hands out
 * wrappers that pair one of those filters with kick and ban settings. start must run first, since
 * it fills the filter map that getFilterWrapper and the default wrapper read from. Wrappers with
 * equal settings are shared: each request is checked against a set of wrappers already handed out,
 * and an equal stored one is returned instead of the new object.
 */
package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.exceptions.CreateFloodingFilterException;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.servers.registry.config.FloodingFilterConfiguration;
import com.galvitix.electroserver4.servers.registry.config.FloodingFilterDefaultConfiguration;
import com.galvitix.electroserver4.servers.registry.config.FloodingFilterWrapper;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.services.floodingfilter.FloodingFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.picocontainer.Startable;

public class FloodingFilterManager implements Startable {

    /**
     * Filters keyed by configured name; a later configuration with the same name replaces the
     * earlier one.
     */
    private final Map<String, FloodingFilter> filters = new HashMap<String, FloodingFilter>();
    /**
     * Every wrapper handed out so far, including the default one, used to give equal requests the
     * same instance.
     */
    private final Collection<FloodingFilterWrapper> filterWrappers = new HashSet<FloodingFilterWrapper>();
    private final RegistryConfiguration config;
    /**
     * Stays null when the default configuration is disabled, and getDefaultFilter then returns
     * null.
     */
    private FloodingFilterWrapper defaultFilterWrapper = null;

    public FloodingFilterManager(RegistryConfiguration config) {
        this.config = config;
    }

    @Override
    public void start() {
        List<FloodingFilterConfiguration> filterConfigs = config.getFloodingFilterConfigs();
        for (FloodingFilterConfiguration filterConfig : filterConfigs) {
            // One filter per configuration entry, built from its duplicate limit, sliding window
            // length and per-window message limit.
            FloodingFilter filter = new FloodingFilter(filterConfig.getMaxDuplicateMessages(), filterConfig.getSlidingWindowDuration(), filterConfig.getMaxMessagesInWindow());
            filters.put(filterConfig.getName(), filter);
        }

        FloodingFilterDefaultConfiguration defaultConfig = config.getFloodingFilterDefaultConfig();
        if (defaultConfig.isEnabled()) {
            if (!filters.containsKey(defaultConfig.getFilterName())) {
            }
            defaultFilterWrapper = new FloodingFilterWrapper();
            defaultFilterWrapper.setFilter(filters.get(defaultConfig.getFilterName()));
            defaultFilterWrapper.setFailuresBeforeKick(defaultConfig.getFailuresBeforeKick());
            defaultFilterWrapper.setKicksBeforeBan(defaultConfig.getKicksBeforeBan());
            defaultFilterWrapper.setBanDuration(defaultConfig.getBanDuration());
            defaultFilterWrapper.setResetAfterKick(defaultConfig.isResetAfterKick());

            // Registering the default here means a later getFilterWrapper call with equal settings
            // gets this same instance back.
            filterWrappers.add(defaultFilterWrapper);
        }
    }

    @Override
    public void stop() {
    }

    public FloodingFilterWrapper getDefaultFilter() {
        return defaultFilterWrapper;
    }

    public FloodingFilterWrapper getFilterWrapper(String filterName,
            int failuresBeforeKick, int kicksBeforeBan, int banDuration,
            boolean resetAfterKick) throws CreateFloodingFilterException {

        // An unknown filter name yields null rather than an exception, and this is checked before
        // the settings are validated.
        if (!filters.containsKey(filterName)) {
            return null;
        }
        // The sentinel values -1 for either count or -2 for the ban duration are rejected.
        if ((failuresBeforeKick == -1) || (kicksBeforeBan == -1) || (banDuration == -2)) {
            throw new CreateFloodingFilterException(ErrorType.InvalidFloodingFilterSettings);
        }

        FloodingFilterWrapper wrapper = new FloodingFilterWrapper();
        wrapper.setFilter(filters.get(filterName));
        wrapper.setFailuresBeforeKick(failuresBeforeKick);
        wrapper.setKicksBeforeBan(kicksBeforeBan);
        wrapper.setBanDuration(banDuration);
        wrapper.setResetAfterKick(resetAfterKick);

        // The loop finds the stored object equal to the new one so callers share it; the new
        // wrapper is discarded in that case.
        if (filterWrappers.contains(wrapper)) {
            for (FloodingFilterWrapper filterWrapper : filterWrappers) {
                if (filterWrapper.equals(wrapper)) {
                    return filterWrapper;
                }
            }
        } else {
            filterWrappers.add(wrapper);
        }
        return wrapper;
    }
}
