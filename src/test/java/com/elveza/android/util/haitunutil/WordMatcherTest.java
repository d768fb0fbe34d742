/*
 * Tests WordMatcher.tokenize, which splits text into keyword and plain tokens using the entries
 * put in its dictionary map. render writes each keyword in brackets and ends every token with |.
 */
package com.elveza.android.util.haitunutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/**
 * Stock names and codes in chat messages are cut out as keywords; the rest stays plain text.
 */
public class WordMatcherTest {

    private static String render(List<WordMatcher.Token> tokens) {
        StringBuilder sb = new StringBuilder();
        for (WordMatcher.Token t : tokens) {
            sb.append(t.isKeyword() ? "[" + t.getText() + "]" : t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void longestOrShortestDictionaryWordsBecomeKeywords() {
        WordMatcher matcher = new WordMatcher();
        matcher.dictionary.put("600000", 0);
        matcher.dictionary.put("浦发", 0);
        matcher.dictionary.put("浦发银行", 0);
        matcher.dictionary.put("abc", 0);

        assertEquals("买入|[浦发银行]|和|[600000]|", render(matcher.tokenize("买入浦发银行和600000", true, false)));
        // With the second flag false, the shortest entry wins: the two-character entry is matched
        // and the rest stays plain.
        assertEquals("[浦发]|银行|", render(matcher.tokenize("浦发银行", false, false)));
        assertEquals("ABC|", render(matcher.tokenize("ABC", true, false)));
        // Only with the third flag set does the upper-case ABC match the lower-case entry. The
        // token keeps the input's case.
        assertEquals("[ABC]|", render(matcher.tokenize("ABC", true, true)));
        assertEquals("", render(matcher.tokenize("", true, false)));
    }
}
