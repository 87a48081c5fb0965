/*
 * Gives all language filters in one collection and, through a separate read, the defaults that go
 * with them.
 */
package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.LanguageFilter;
import com.galvitix.electroserver4.servers.domain.LanguageFilterDefaults;

import java.util.Collection;

/**
 * Reads the language filters and their defaults.
 */
public interface LanguageFilterDao {

    Collection<LanguageFilter> loadLanguageFilters();

    LanguageFilterDefaults loadLanguageFilterDefaults();
}
