/*
 * md5 returns the result of crypto.HashUtil.hash for the text, and hash simply calls md5.
 */
package com.elveza.android.util;

public class HashUtil {

    public static String md5(String text) {
        return com.elveza.android.util.crypto.HashUtil.hash(text);
    }

    public static String hash(String text) {
        return md5(text);
    }
}
