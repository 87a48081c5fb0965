package com.galvitix.electroserver4.services.languagefilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks text against a dictionary loaded once at start. Matching ignores case, and a word is a
 * run of letters: digits, blanks and punctuation separate words. One instance serves every room, so
 * it is only read once loaded.
 */
public abstract class LanguageFilter {

    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");
    private static final Pattern NON_LETTERS = Pattern.compile("[^\\p{L}]+");

    private boolean stripHtml;

    /**
     * @return true if the text passes this filter
     */
    public abstract boolean isStringValid(String text);

    protected void setStripHtml(boolean stripHtml) {
        this.stripHtml = stripHtml;
    }

    /**
     * The lower-cased words of the text. With stripHtml, markup tags are removed first, without a
     * gap, so a word split by tags ("b<i></i>ad") is read whole.
     */
    protected List<String> words(String text) {
        if (stripHtml) {
            text = HTML_TAG.matcher(text).replaceAll("");
        }
        List<String> words = new ArrayList<String>();
        for (String word : NON_LETTERS.split(text.toLowerCase(Locale.ROOT))) {
            if (word.length() > 0) {
                words.add(word);
            }
        }
        return words;
    }

    /**
     * The entries of a word list, lower-cased, blank entries left out.
     */
    protected static Set<String> toDictionary(Collection<String> entries) {
        Set<String> dictionary = new HashSet<String>();
        for (String entry : entries) {
            String word = entry.trim().toLowerCase(Locale.ROOT);
            if (word.length() > 0) {
                dictionary.add(word);
            }
        }
        return dictionary;
    }
}
