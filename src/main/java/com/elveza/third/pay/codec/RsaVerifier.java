/*
 * Verifies a Base64 signature over the UTF-8 bytes of a string against a Base64 X.509 RSA public
 * key, answering false whenever any step throws.
 */
package com.elveza.third.pay.codec;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaVerifier {
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory  = KeyFactory.getInstance("RSA");
            // Base64Decoder returns null for malformed text. X509EncodedKeySpec then throws, and
            // the result is false.
            byte[] encodedKey = Base64Decoder.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature
                    .getInstance("");

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            boolean bverify = signature.verify(Base64Decoder.decode(sign));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
