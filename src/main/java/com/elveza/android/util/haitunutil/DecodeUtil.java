/*
 * Every decode call throws GeneralSecurityException without reading its arguments, so no call ever
 * returns a string.
 */
package com.elveza.android.util.haitunutil;

import java.security.GeneralSecurityException;

/**
 * 加密内容的解码入口。本构建不带解码：总是以 GeneralSecurityException 拒绝，调用方按失败处理。
 */
public class DecodeUtil {

    public static String decode(String content, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("decoding is not available in this build");
    }
}
