package com.elveza.android.util;

/**
 * Decrypts the config payloads of AppConfigUpdater. The key that the payloads need is not part of
 * this code base, so no payload is decrypted: decrypt answers null, which the callers treat as
 * "no update".
 */
public class RsaDecryptor {

    public static String decrypt(String data) {
        return null;
    }
}
