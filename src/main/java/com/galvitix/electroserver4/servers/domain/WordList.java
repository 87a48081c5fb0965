package com.galvitix.electroserver4.servers.domain;

import java.util.Collection;

/**
 * A list of words for the language filters, known by its id.
 */
public class WordList {

    private int wordListId;
    private Collection<Word> words;

    public int getWordListId() {
        return wordListId;
    }

    public void setWordListId(int wordListId) {
        this.wordListId = wordListId;
    }

    public Collection<Word> getWords() {
        return words;
    }

    public void setWords(Collection<Word> words) {
        this.words = words;
    }
}
