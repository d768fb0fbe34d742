/*
 * Decrypts Base64 text with DES in CBC mode with PKCS5 padding and returns it as a string, or null
 * when any step throws.
 */
package com.elveza.third.pay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
    public static String decrypt(String message) {
        try {
            final String keyString = "";
            byte[] keyData = keyString.getBytes("UTF-8");
            // Uses android.util.Base64 with DEFAULT flags. A null message throws here, so the
            // method returns null.
            byte[] data = android.util.Base64.decode(message.getBytes(),Base64.DEFAULT);
            Cipher c1 = Cipher.getInstance("DES/CBC/PKCS5Padding");

            DESKeySpec k = new DESKeySpec(keyData);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(k);
            // the key bytes also serve as the IV
            c1.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(keyData));

            byte[] decypheredData = c1.doFinal(data);
            // The decrypted bytes become text in the platform default charset.
            String result = new String(decypheredData);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
