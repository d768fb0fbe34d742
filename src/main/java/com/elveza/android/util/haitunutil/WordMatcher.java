/*
 * Splits text into tokens using the dictionary map. Scanning left to right, at each position it
 * tries substrings up to the length of the longest dictionary word. A match becomes a keyword
 * token; unmatched characters collect into a plain token that ends at the next keyword. Tokens
 * come out in text order, and their texts joined together give back the input.
 */
package com.elveza.android.util.haitunutil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按词典切分文本：从左到右，每个位置取词典里能匹配的词（最长或最短），其余文字连成普通片段
 */
public class WordMatcher {

    /** 词典：词 → 附加值 */
    protected final Map<String, Integer> dictionary = new ConcurrentHashMap<>();

    public static class Token {
        private final String text;
        private final boolean keyword;

        public Token(String text, boolean keyword) {
            this.text = text;
            this.keyword = keyword;
        }

        public String getText() {
            return text;
        }

        public boolean isKeyword() {
            return keyword;
        }
    }

    /**
     * @param longest    true 取最长的匹配，false 取最短的
     * @param ignoreCase 英文字母不分大小写
     */
    public List<Token> tokenize(String text, boolean longest, boolean ignoreCase) {
        List<Token> tokens = new ArrayList<>();
        if (text == null || text.length() == 0) {
            return tokens;
        }
        // The longest word length is recomputed on every call, so words added to the concurrent
        // map in the meantime are seen. An empty dictionary gives limit 0, and the whole text
        // becomes one plain token.
        int maxLen = 0;
        for (String word : dictionary.keySet()) {
            maxLen = Math.max(maxLen, word.length());
        }
        StringBuilder plain = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int matched = 0;
            int limit = Math.min(maxLen, text.length() - i);
            // Example: with dictionary {ab, abc} and text abcd, longest mode takes abc and
            // shortest mode takes ab; in both cases the remaining characters become plain text.
            for (int len = 1; len <= limit; len++) {
                if (contains(text.substring(i, i + len), ignoreCase)) {
                    matched = len;
                    if (!longest) {
                        break;
                    }
                }
            }
            if (matched > 0) {
                if (plain.length() > 0) {
                    tokens.add(new Token(plain.toString(), false));
                    plain.setLength(0);
                }
                tokens.add(new Token(text.substring(i, i + matched), true));
                i += matched;
            } else {
                plain.append(text.charAt(i));
                i++;
            }
        }
        if (plain.length() > 0) {
            tokens.add(new Token(plain.toString(), false));
        }
        return tokens;
    }

    private boolean contains(String word, boolean ignoreCase) {
        if (dictionary.containsKey(word)) {
            return true;
        }
        // A case-insensitive lookup scans every key, so its cost grows with the size of the
        // dictionary for each substring tried.
        if (ignoreCase) {
            for (String key : dictionary.keySet()) {
                if (key.equalsIgnoreCase(word)) {
                    return true;
                }
            }
        }
        return false;
    }
}
