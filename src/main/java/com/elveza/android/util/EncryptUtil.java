/*
 * A static shortcut that encrypts text with a password through a one-off CryptoUtil; it returns
 * null on failure.
 */
package com.elveza.android.util;

public class EncryptUtil {

    public static class Encryptor {
        public static String encrypt(String password, String text) {
            return new CryptoUtil(password).encrypt(text);
        }
    }
}
