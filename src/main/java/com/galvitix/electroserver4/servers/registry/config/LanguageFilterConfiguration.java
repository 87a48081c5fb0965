package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.enumerations.LanguageFilterTypes;
import com.galvitix.electroserver4.servers.domain.LanguageFilter;

/**
 * A language filter. Its id and word list keys are the decimal ids, the keys under which
 * LanguageFilterManager and WordListConfiguration find them.
 */
public class LanguageFilterConfiguration {

    private final String id;
    private final String words;
    /**
     * Null when the filter has no root word list.
     */
    private final String rootWords;
    private final LanguageFilterTypes type;
    private final boolean stripHtml;

    public LanguageFilterConfiguration(LanguageFilter filter) {
        this.id = Integer.toString(filter.getLanguageFilterId());
        this.words = Integer.toString(filter.getWordListId());
        this.rootWords = filter.getRootWordListId() == null ? null : filter.getRootWordListId().toString();
        this.type = filter.getFilterType();
        this.stripHtml = filter.isStripHtml();
    }

    public String getId() {
        return id;
    }

    public String getWords() {
        return words;
    }

    public String getRootWords() {
        return rootWords;
    }

    public LanguageFilterTypes getType() {
        return type;
    }

    public boolean isStripHtml() {
        return stripHtml;
    }
}
