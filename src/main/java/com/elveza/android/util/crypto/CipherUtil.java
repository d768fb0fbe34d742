/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding, keyed by the MD5 digest of a
 * password, and carries the ciphertext as single-line Base64.
 */
package com.elveza.android.util.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密钥为口令的 MD5，密文为 Base64
 */
public class CipherUtil {

    private static SecretKeySpec key(String password) throws Exception {
        // MD5 yields 16 bytes, so the key is AES-128 whatever the password length.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")), "AES");
    }

    public static String encrypt(String password, String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String password, String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(password));
        // Throws on invalid Base64, and a different password usually fails the padding check and
        // throws too.
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
    }
}
