package com.galvitix.electroserver4.services.languagefilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A black list: text is invalid when one of its words is a listed word, or when one of its words
 * contains a root word (so the root "bad" also rejects "baddest").
 */
public class ExclusiveFilter extends LanguageFilter {

    private Set<String> rootWords = Collections.emptySet();
    private Set<String> prohibitedWords = Collections.emptySet();

    /**
     * @param rootWords words rejected wherever they appear inside a word; may be empty
     * @param words words rejected when they stand as a whole word
     * @param stripHtml whether markup is removed before checking
     */
    public void loadDictionary(Collection<String> rootWords, Collection<String> words, boolean stripHtml) {
        setStripHtml(stripHtml);
        this.rootWords = toDictionary(rootWords);
        this.prohibitedWords = toDictionary(words);
    }

    @Override
    public boolean isStringValid(String text) {
        for (String word : words(text)) {
            if (prohibitedWords.contains(word)) {
                return false;
            }
            for (String root : rootWords) {
                if (word.contains(root)) {
                    return false;
                }
            }
        }
        return true;
    }
}
