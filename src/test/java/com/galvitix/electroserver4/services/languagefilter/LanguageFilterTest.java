/*
 * Tests the two language filters, each loaded from word lists and then checked with isStringValid.
 */
package com.galvitix.electroserver4.services.languagefilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LanguageFilterTest {

    @Test
    public void exclusiveFilterRejectsListedWordsWholeAndRootWordsAnywhere() {
        ExclusiveFilter filter = new ExclusiveFilter();
        // The first list is matched inside words and the second only as whole words, so
        // "darnedest" fails while "hecking" passes; case is ignored and " Drat " matches once
        // trimmed.
        filter.loadDictionary(Arrays.asList("darn"), Arrays.asList("heck", " Drat "), false);

        assertTrue(filter.isStringValid("what the hecking mess"));
        assertFalse(filter.isStringValid("what the HECK!"));
        assertFalse(filter.isStringValid("drat, again"));
        assertFalse(filter.isStringValid("you darnedest 2 fools"));
        // With stripping off, the tag splits the word, so no match is found.
        assertTrue(filter.isStringValid("d<b>rat</b>"));
    }

    @Test
    public void strippingHtmlJoinsWordsSplitByTags() {
        ExclusiveFilter filter = new ExclusiveFilter();
        // The last argument turns tag stripping on, which joins "d" and "rat" into "drat".
        filter.loadDictionary(Collections.<String>emptyList(), Arrays.asList("drat"), true);

        assertFalse(filter.isStringValid("d<b>rat</b>"));
        assertTrue(filter.isStringValid("<b>hello</b>"));
    }

    @Test
    public void inclusiveFilterAcceptsOnlyDictionaryWords() {
        InclusiveFilter filter = new InclusiveFilter();
        // Every word has to be in the dictionary; case, punctuation and the number are ignored,
        // and "there" alone rejects the second string.
        filter.loadDictionary(Arrays.asList("hello", "World"), false);

        assertTrue(filter.isStringValid("Hello, world 42!"));
        assertFalse(filter.isStringValid("hello there"));
    }
}
