/*
 * Wraps CipherUtil so that text is encrypted or decrypted with a password fixed at construction.
 * Any exception from CipherUtil becomes a null result. TextCipher builds a fresh instance for each
 * call, for one-off use without keeping an object.
 */
package com.elveza.android.util;

import com.elveza.android.util.crypto.CipherUtil;

/**
 * 用一个口令加解密文本（AES，见 crypto.CipherUtil）；失败时为 null
 */
public class CryptoUtil {

    /**
     * Kept for the object's whole life and passed to every CipherUtil call.
     */
    private final String password;

    public CryptoUtil(String password) {
        this.password = password;
    }

    public String encrypt(String text) {
        try {
            return CipherUtil.encrypt(password, text);
        } catch (Exception e) {
            return null;
        }
    }

    public String decrypt(String text) {
        try {
            return CipherUtil.decrypt(password, text);
        } catch (Exception e) {
            return null;
        }
    }

    public static class TextCipher {
        public static String decrypt(String password, String text) {
            return new CryptoUtil(password).decrypt(text);
        }

        public static String encrypt(String password, String text) {
            return new CryptoUtil(password).encrypt(text);
        }
    }
}
