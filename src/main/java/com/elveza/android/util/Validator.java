/*
 * Null-safe check that a String has at least one character; whitespace counts as content.
 */
package com.elveza.android.util;

public class Validator {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
