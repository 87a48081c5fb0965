package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.WordList;

import java.util.Collection;

/**
 * Reads the word lists with their words.
 */
public interface WordListDao {

    Collection<WordList> loadWordLists();
}
