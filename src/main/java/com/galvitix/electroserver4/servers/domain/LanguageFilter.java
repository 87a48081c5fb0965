/*
 * Mutable bean describing one language filter: its id, its type, its word list id, an optional
 * root word list id and an HTML stripping flag. Every value is set and read through plain
 * accessors.
 */
package com.galvitix.electroserver4.servers.domain;

import com.galvitix.electroserver4.enumerations.LanguageFilterTypes;

/**
 * A language filter: its type, its word list and, for exclusive filters, an optional root word
 * list (null when none).
 */
public class LanguageFilter {

    private int languageFilterId;
    private LanguageFilterTypes filterType;
    private int wordListId;
    /**
     * Boxed as Integer so that null can mean there is no root word list. Unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer rootWordListId;
    /**
     * Starts false until set; the stripping itself is not done here.
     */
    private boolean stripHtml;

    public int getLanguageFilterId() {
        return languageFilterId;
    }

    public void setLanguageFilterId(int languageFilterId) {
        this.languageFilterId = languageFilterId;
    }

    public LanguageFilterTypes getFilterType() {
        return filterType;
    }

    public void setFilterType(LanguageFilterTypes filterType) {
        this.filterType = filterType;
    }

    public int getWordListId() {
        return wordListId;
    }

    public void setWordListId(int wordListId) {
        this.wordListId = wordListId;
    }

    public Integer getRootWordListId() {
        return rootWordListId;
    }

    public void setRootWordListId(Integer rootWordListId) {
        this.rootWordListId = rootWordListId;
    }

    public boolean isStripHtml() {
        return stripHtml;
    }

    public void setStripHtml(boolean stripHtml) {
        this.stripHtml = stripHtml;
    }
}
