/*
 * Returns text unchanged when key is null or empty; with any other key, decrypt always throws
 * GeneralSecurityException, which callers must handle as a failure.
 */
package com.elveza.android.util.haitunutil;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * 加密内容的解密入口。本构建不带解密：有密钥的内容以 GeneralSecurityException 拒绝，调用方按失败处理；
 * 没有密钥时（密钥库里没有）内容按发来的原样使用。
 */
public class LoggerFactory {

    public static String decrypt(String text, String key) throws UnsupportedEncodingException, GeneralSecurityException {
        if (TextUtils.isEmpty(key)) {
            return text;
        }
        throw new GeneralSecurityException("decryption is not available in this build");
    }
}
