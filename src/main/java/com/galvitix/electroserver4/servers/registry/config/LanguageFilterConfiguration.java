package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.enumerations.LanguageFilterTypes;
import com.galvitix.electroserver4.servers.domain.LanguageFilter;

/**
 * A language filter. Its id and word list keys are the decimal ids, the keys under which
 * LanguageFilterManager and WordListConfiguration find them.
 */
public class LanguageFilterConfiguration {

    private final String id;
    private final String wordListId;
    /**
     * Null when the filter has no root word list.
     */
    private final String rootWordListId;
    private final LanguageFilterTypes type;
    private final boolean stripHtml;

    public LanguageFilterConfiguration(LanguageFilter filter) {
        this.id = Integer.toString(filter.getLanguageFilterId());
        this.wordListId = Integer.toString(filter.getWordListId());
        this.rootWordListId = filter.getRootWordListId() == null ? null : filter.getRootWordListId().toString();
        this.type = filter.getFilterType();
        this.stripHtml = filter.isStripHtml();
    }

    public String getId() {
        return id;
    }

    public String getWordListId() {
        return wordListId;
    }

    public String getRootWordListId() {
        return rootWordListId;
    }

    public LanguageFilterTypes getType() {
        return type;
    }

    public boolean isStripHtml() {
        return stripHtml;
    }
}
