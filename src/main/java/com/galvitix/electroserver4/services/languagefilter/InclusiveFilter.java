package com.galvitix.electroserver4.services.languagefilter;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A white list: text is valid only when every word in it is in the dictionary.
 */
public class InclusiveFilter extends LanguageFilter {

    private Set<String> allowedWords = Collections.emptySet();

    /**
     * @param words the allowed words
     * @param stripHtml whether markup is removed before checking
     */
    public void loadDictionary(Collection<String> words, boolean stripHtml) {
        setStripHtml(stripHtml);
        allowedWords = toDictionary(words);
    }

    @Override
    public boolean isStringValid(String text) {
        for (String word : words(text)) {
            if (!allowedWords.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
