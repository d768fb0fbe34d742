package com.elveza.android.util.haitunutil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * 加密内容的解密入口。本构建不带解密：总是以 GeneralSecurityException 拒绝，调用方按失败处理。
 */
public class LoggerFactory {

    public static String decrypt(String text, String key) throws UnsupportedEncodingException, GeneralSecurityException {
        throw new GeneralSecurityException("decryption is not available in this build");
    }
}
