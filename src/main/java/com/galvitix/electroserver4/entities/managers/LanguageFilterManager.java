/*
 * Builds word-list based language filters and per-entity default filter wrappers from the registry
 * configuration when started, and hands out room filter wrappers on request. Each configured
 * filter is inclusive or exclusive and is stored by id; enabled entity configurations then bind
 * one of those filters to an entity type. getFilterWrapper pairs a named filter with delivery and
 * penalty settings and returns a previously stored equal wrapper when one exists, so equal
 * requests share one object. start must run before any lookup, since the filter map is empty until
 * then.
 */
package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.exceptions.CreateLanguageFilterException;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.LanguageFilterEntityType;
import com.galvitix.electroserver4.enumerations.LanguageFilterTypes;
import com.galvitix.electroserver4.servers.registry.config.EntityFilterConfiguration;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterConfiguration;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.WordListConfiguration;
import com.galvitix.electroserver4.services.languagefilter.ExclusiveFilter;
import com.galvitix.electroserver4.services.languagefilter.InclusiveFilter;
import com.galvitix.electroserver4.services.languagefilter.LanguageFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.picocontainer.Startable;

public class LanguageFilterManager implements Startable {

    /**
     * One default wrapper per entity type; a later enabled configuration for the same type
     * replaces the earlier one.
     */
    private Map<LanguageFilterEntityType, LanguageFilterWrapper> defaultFilterMap = new HashMap<LanguageFilterEntityType, LanguageFilterWrapper>();
    private Map<String, LanguageFilter> filters = new HashMap<String, LanguageFilter>();
    /**
     * Wrappers handed out by getFilterWrapper, used to return a shared instance for equal
     * settings.
     */
    private Set<LanguageFilterWrapper> roomFilters = new HashSet<LanguageFilterWrapper>();
    private final RegistryConfiguration configuration;

    public LanguageFilterManager(RegistryConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void start() {
        buildFilters(configuration.getWordLists(), configuration.getLanguageFilterConfigs(), configuration.getEntityFilterConfigs());
    }

    @Override
    public void stop() {
    }

    public LanguageFilterWrapper getDefaultFilter(LanguageFilterEntityType entityType) {
        return defaultFilterMap.get(entityType);
    }

    /**
     * Unlike the flooding filter manager, the settings are validated before the name is looked up,
     * so bad settings throw even for an unknown filter name. An unknown name returns null.
     */
    public LanguageFilterWrapper getFilterWrapper(String filterName,
            boolean deliverOnFailure, int failuresBeforeKick, int kicksBeforeBan,
            int banDuration, boolean resetAfterKick) throws CreateLanguageFilterException {

        if ((failuresBeforeKick == -1) || (kicksBeforeBan == -1) || (banDuration == -2)) {
            throw new CreateLanguageFilterException(ErrorType.InvalidLanguageFilterSettings);
        }

        LanguageFilter filter = filters.get(filterName);
        if (filter == null) {
            return null;
        }

        LanguageFilterWrapper wrapper = new LanguageFilterWrapper();
        wrapper.setFilter(filter);
        wrapper.setDeliverOnFailure(deliverOnFailure);
        wrapper.setBanDuration(banDuration);
        wrapper.setKicksBeforeBan(kicksBeforeBan);
        wrapper.setFailuresBeforeKick(failuresBeforeKick);
        wrapper.setResetAfterKick(resetAfterKick);

        // When an equal wrapper is stored, the loop returns that stored object and the new one is
        // discarded.
        if (roomFilters.contains(wrapper)) {
            for (LanguageFilterWrapper filterWrapper : roomFilters) {
                if (filterWrapper.equals(wrapper)) {
                    return filterWrapper;
                }
            }
        } else {
            roomFilters.add(wrapper);
        }
        return wrapper;
    }

    /**
     * Disabled entity configurations are skipped. A configuration naming a filter that was not
     * built throws, which aborts start.
     */
    private void buildFilters(WordListConfiguration wordLists, Collection<LanguageFilterConfiguration> languageFilters, Collection<EntityFilterConfiguration> entityFilterConfigs) {
        filters = buildLanguageFilters(wordLists, languageFilters);
        for (EntityFilterConfiguration filterConfig : entityFilterConfigs) {
            if (filterConfig.isEnabled()) {
                LanguageFilterWrapper entityFilter = new LanguageFilterWrapper();
                LanguageFilterEntityType entityType = LanguageFilterEntityType.findEntityTypeByName(filterConfig.getEntityName());

                LanguageFilter languageFilter = filters.get(filterConfig.getFilterName());
                if (languageFilter == null) {
                    throw new RuntimeException("Unable to find language filter with id " + filterConfig.getFilterName());
                }

                entityFilter.setFilter(languageFilter);
                // Only the public messages entity gets delivery and penalty settings; any other
                // entity type gets a wrapper carrying just the filter.
                if (entityType == LanguageFilterEntityType.PublicMessages) {
                    entityFilter.setDeliverOnFailure(filterConfig.isDeliverOnFailure());
                    entityFilter.setBanDuration(filterConfig.getBanDuration());
                    entityFilter.setKicksBeforeBan(filterConfig.getKicksBeforeBan());
                    entityFilter.setFailuresBeforeKick(filterConfig.getFailuresBeforeKick());
                    entityFilter.setResetAfterKick(filterConfig.isResetAfterKick());
                }
                defaultFilterMap.put(entityType, entityFilter);
            }
        }
    }

    /**
     * Each filter configuration must name an existing word list or a RuntimeException is thrown.
     * Inclusive filters load that list alone; any other type is built as an exclusive filter that
     * also takes a root word list, which is empty when no root list id is set and must exist when
     * one is.
     */
    private Map<String, LanguageFilter> buildLanguageFilters(WordListConfiguration wordLists, Collection<LanguageFilterConfiguration> languageFilters) {
        Map<String, LanguageFilter> filters = new HashMap<String, LanguageFilter>();
        for (LanguageFilterConfiguration filterConfiguration : languageFilters) {
            LanguageFilter filter;
            boolean stripHtml = filterConfiguration.isStripHtml();

            Collection<String> words = wordLists.getWordList(filterConfiguration.getWordListId());
            if (words == null) {
                throw new RuntimeException("Unable to find word list " + filterConfiguration.getWordListId());
            }

            if (filterConfiguration.getType() == LanguageFilterTypes.Inclusive) {
                InclusiveFilter inclusiveFilter = new InclusiveFilter();
                inclusiveFilter.loadDictionary(words, stripHtml);
                filter = inclusiveFilter;
            } else {
                ExclusiveFilter exclusiveFilter = new ExclusiveFilter();
                String rootWordKey = filterConfiguration.getRootWordListId();
                Collection<String> rootWords;
                if (rootWordKey == null) {
                    rootWords = new ArrayList<String>();
                } else {
                    rootWords = wordLists.getWordList(filterConfiguration.getRootWordListId());
                    if (rootWords == null) {
                        throw new RuntimeException("Unable to find word list " + filterConfiguration.getRootWordListId());
                    }
                }
                exclusiveFilter.loadDictionary(rootWords, words, stripHtml);
                filter = exclusiveFilter;
            }
            // Filters share one map keyed by configuration id, so a repeated id keeps the last
            // filter built.
            filters.put(filterConfiguration.getId(), filter);
        }
        return filters;
    }

    public LanguageFilter getLanguageFilter(String filterName) {
        return filters.get(filterName);
    }
}
