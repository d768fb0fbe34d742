/*
 * Returns the 32-character lowercase hex MD5 of the text's UTF-8 bytes, or an empty string if
 * hashing fails.
 */
package com.elveza.android.util.crypto;

import java.security.MessageDigest;

public class HashUtil {

    /** MD5，小写十六进制 */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, and %02x pads, so
                // 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
