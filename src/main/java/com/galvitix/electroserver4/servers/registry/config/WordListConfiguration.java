/*
 * Keeps word lists as plain strings, each under a string key. The collection constructor turns
 * each WordList domain object into strings and stores them under its numeric id, while addWordList
 * and addWord let callers build or extend lists directly.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.servers.domain.Word;
import com.galvitix.electroserver4.servers.domain.WordList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WordListConfiguration {

    private final Map<String, Collection<String>> wordLists = new HashMap<String, Collection<String>>();

    /**
     * Each WordList is stored under its id written as decimal text, so id 12 is stored under key
     * "12". A later list with the same id replaces the earlier one, because addWordList uses put.
     */
    public WordListConfiguration(Collection<WordList> list) {
        for (WordList wordList : list) {
            Collection<Word> words = wordList.getWords();
            Collection<String> strings = new ArrayList<String>(words.size());
            for (Word word : words) {
                strings.add(word.getWord());
            }
            addWordList(Integer.toString(wordList.getWordListId()), strings);
        }
    }

    public WordListConfiguration() {
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up in
     * later lookups. An unknown key gives null.
     */
    public Collection<String> getWordList(String key) {
        return wordLists.get(key);
    }

    public void addWordList(String key, Collection<String> words) {
        // Copying into a fresh LinkedList means later changes to the caller's collection do not
        // reach the stored list, and any list already under the key is replaced.
        Collection<String> wordList = new LinkedList<String>(words);
        wordLists.put(key, wordList);
    }

    /**
     * The list for the key is created the first time a word is added to it, so addWord never needs
     * addWordList to run first.
     */
    public void addWord(String key, String word) {
        Collection<String> wordList;
        if (wordLists.containsKey(key)) {
            wordList = wordLists.get(key);
        } else {
            wordList = new LinkedList<String>();
            wordLists.put(key, wordList);
        }
        // add word to wordList
        wordList.add(word);
    }
}
