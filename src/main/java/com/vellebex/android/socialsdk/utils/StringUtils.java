/*
 * Treats null, empty and whitespace-only strings alike as empty; for example "  " is empty and
 * isNotEmpty returns false for it.
 */
package com.vellebex.android.socialsdk.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
